/*
 * On click, asks the fragment's activity to open the product address from string resources with
 * ACTION_VIEW; the fragment must be attached, or getActivity() is null and the call throws.
 */
package hk.alvanor.posdisplaydemo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the product page.
 */
class BrowseProductClickListener implements View.OnClickListener {

    final AboutFragment fragment;

    BrowseProductClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.about_product_url))));
    }
}
