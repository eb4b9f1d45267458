/*
 * Connects NetStateActivity to NetStateModel: initData asks the model to check the network, the
 * model reports through update, and the text reaches the activity until destroy drops both
 * references.
 */
package sdkdemo.netstate;

public class NetStatePresenter {
    private NetStateActivity activity;
    private NetStateModel model;

    public NetStatePresenter(NetStateActivity activity) {
        this.activity = activity;
        this.model = new NetStateModel(this);
    }

    public void initData() {
        model.checkNet(activity);
    }

    public void update(String state) {
        if (activity != null) {
            activity.contentView.setText(state);
        }
    }

    public void destroy() {
        activity = null;
        model = null;
    }
}
