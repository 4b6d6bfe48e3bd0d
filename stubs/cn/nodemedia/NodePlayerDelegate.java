/* Stand-in for NodeMediaClient's NodePlayerDelegate (the library is not served here): receives
   the player's events. */
package cn.nodemedia;

public interface NodePlayerDelegate {

    void onEventCallback(NodePlayer player, int event, String msg);
}
