// Stand-in for the swipe-menu list library (package swipemenulistview), written from its callers.
package swipemenulistview;

/** Fills each row's menu. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
