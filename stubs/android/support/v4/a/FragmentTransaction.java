package android.support.v4.a;

/**
 * Stand-in for the support library's fragment transaction: a(id, fragment) names the fragment to
 * show in container id in place of the one shown there, a() carries it out.
 */
public class FragmentTransaction {
    private final FragmentManager manager;
    private int containerId;
    private t fragment;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction a(int containerId, t fragment) {
        this.containerId = containerId;
        this.fragment = fragment;
        return this;
    }

    public void a() {
        manager.replace(containerId, fragment);
    }
}
