/*
 * Builds the about screen. It shows the installed app version and attaches click listeners, each
 * given this fragment, to the email text, the website text and the browse button.
 */
package hk.alvanor.posdisplaydemo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView version = (TextView) view.findViewById(R.id.about_app_version);
        TextView email = (TextView) view.findViewById(R.id.about_app_email);
        TextView website = (TextView) view.findViewById(R.id.about_app_website);
        Button browseProduct = (Button) view.findViewById(R.id.about_browse_product);
        try {
            // Reads the versionName of this app's own package. A NameNotFoundException is only
            // printed, so the view keeps its layout text.
            version.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        email.setOnClickListener(new EmailClickListener(this));
        website.setOnClickListener(new WebsiteClickListener(this));
        browseProduct.setOnClickListener(new BrowseProductClickListener(this));

        return view;
    }
}
