package com.iqiyi.webcontainer;

import com.iqiyi.webcontainer.interactive.InteractiveHandler;
import com.iqiyi.webcontainer.interactive.WebContainerActivity;

import java.util.ArrayList;
import java.util.List;

/** A host's handler, from outside the container's package, that keeps the page titles for its own bar. */
public class TitleBarHandler extends InteractiveHandler {
    public static final List<String> titles = new ArrayList<>();

    public void onTitleReceived(WebContainerActivity activity, String title) {
        titles.add(title);
    }
}
