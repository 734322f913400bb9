// Stand-in for the swipe-menu list library (package swipemenulistview), written from its callers.
package swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The items a row reveals when it is swiped to the left. */
public class SwipeMenu {
    final Context context;
    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
