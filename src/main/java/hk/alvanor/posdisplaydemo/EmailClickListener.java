/*
 * On click, prefixes the string-resource address with "mailto:" and starts an ACTION_SENDTO intent
 * from the fragment's activity; the fragment must be attached, or getActivity() is null and the
 * call throws.
 */
package hk.alvanor.posdisplaydemo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Starts an e-mail to the address that the About screen shows.
 */
class EmailClickListener implements View.OnClickListener {

    final AboutFragment fragment;

    EmailClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().startActivity(new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + fragment.getString(R.string.about_app_email))));
    }
}
