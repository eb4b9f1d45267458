/*
 * Asks the SDK's network checker for a state string and forwards it to the presenter.
 */
package sdkdemo.netstate;

import com.yilan.sdk.data.net.Net;
import com.yilan.sdk.data.net.NetCheckCallBack;

public class NetStateModel {
    private NetStatePresenter presenter;

    public NetStateModel(NetStatePresenter presenter) {
        this.presenter = presenter;
    }

    public void checkNet(NetStateActivity activity) {
        Net.getInstance().checkNet(activity.getApplicationContext(),new NetCheckCallBack() {
            @Override
            public void onCallBack(String state) {
                // Whatever string the callback receives goes to presenter.update unchanged.
                presenter.update(state);
            }
        });
    }
}
