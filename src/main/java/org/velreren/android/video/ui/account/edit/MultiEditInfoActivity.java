/*
 * Hosts the profile-completion pages in R.id.container, starting with NameIconEditFragment. Pages
 * move forward through switchFragment, which replaces the container and records the shown page in
 * currentFragment. While the name/icon page is recorded, the back key shows its exit confirmation
 * instead of leaving.
 */
package org.velreren.android.video.ui.account.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.R;

/**
 * 完善用户资料
 */
public class MultiEditInfoActivity extends AccountBaseActivity {

    private Fragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_fragments);
        // On a fresh start the first page is added without a back-stack entry. After a restore,
        // the fragment manager has already re-created the page, so it is only looked up.
        if (savedInstanceState == null) {
            switchFragment(new NameIconEditFragment(), "MultiEditInfoNameIconUI", false);
        } else {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof NameIconEditFragment) {
                ((NameIconEditFragment) currentFragment).showExitConfirm();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void switchFragment(Fragment targetFragment, String tag, boolean addBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, targetFragment, tag);
        if (addBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // Allowing state loss lets a switch run after state is saved, for example from a network
        // reply, at the cost that the change may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
        // currentFragment is set only here and in onCreate, so it reflects the last switch, not a
        // page reached by popping the back stack.
        currentFragment = targetFragment;
    }

}
