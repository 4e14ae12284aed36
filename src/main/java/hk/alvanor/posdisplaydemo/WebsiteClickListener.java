/*
 * On click, opens the website address from string resources with ACTION_VIEW through the
 * fragment's activity; the fragment must be attached, or getActivity() is null and the call
 * throws.
 */
package hk.alvanor.posdisplaydemo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the website that the About screen shows.
 */
class WebsiteClickListener implements View.OnClickListener {

    final AboutFragment fragment;

    WebsiteClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.about_app_website))));
    }
}
