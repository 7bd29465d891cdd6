package net.caldetra.mea.view.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;

/**
 * Base of the app's screens: gives them their activity and its title bar.
 */
public abstract class MeaFragment extends Fragment {

    protected Activity mActivity;
    protected ViewController mViewController = ViewController.getInstance();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public void setTitle(String title) {
        ((TextView) mActivity.findViewById(R.id.titleText)).setText(title);
    }

    public void enableBackButton() {
        mActivity.findViewById(R.id.backButton).setVisibility(View.VISIBLE);
    }

    /**
     * The app has no menu, so this only hides the back button again.
     */
    public void enableMenuButton() {
        mActivity.findViewById(R.id.backButton).setVisibility(View.GONE);
    }

    public abstract String getName();

    public abstract void setName(String name);
}
