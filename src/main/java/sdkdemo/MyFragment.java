/*
 * Shows the user's profile, gold, balance, apprentice earnings and invitation state. The data is
 * reloaded from the server on every resume and written back to UserHelper. A single ButterKnife
 * click handler routes the tiles: most actions send tourists to LoginActivity first, exchange
 * delegates to MainActivity.exchange, and the apprentice tile builds a QR code for a share dialog.
 * Binding an invitation code reloads the user on success so the labels update.
 */
package sdkdemo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseFragment;
import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.ui.BindPhonActivity;
import com.dalvevan.ddz.ui.MessageActivity;
import com.dalvevan.ddz.ui.QianbaoActivity;
import com.dalvevan.ddz.ui.SettingActivity;
import com.dalvevan.ddz.ui.TixianActivity;
import com.dalvevan.ddz.ui.TudiListActivity;
import com.dalvevan.ddz.utils.DialogUtil;
import com.dalvevan.ddz.utils.ShareUtils;
import com.luck.picture.lib.permissions.RxPermissions;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import sdkdemo.util.GlideUtil;

/**
 * Views are bound from the BindView ids below; main() is empty, so all data loading happens in
 * onResume.
 */
public class MyFragment extends BaseFragment {


    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.userId)
    TextView userId;
    @BindView(R.id.exchangeAmount)
    TextView tvExchangeAmount;
    @BindView(R.id.exchange)
    TextView exchange;
    @BindView(R.id.tv_bind_phone)
    TextView tv_bind_phone;
    @BindView(R.id.tv_bind_code)
    TextView tv_bind_code;
    @BindView(R.id.tv_yue)
    TextView tv_yue;
    @BindView(R.id.login_remind)
    TextView login_remind;
    @BindView(R.id.tv_tudishoyi)
    TextView tv_tudishoyi;

    @Override
    protected int setContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void main() {

    }

    @OnClick({R.id.ll_bind_phone, R.id.ll_qianbao, R.id.ll_tixian, R.id.ll_msg, R.id.ll_setting, R.id.name, R.id.exchange,
            R.id.exchangeAmount, R.id.login_remind, R.id.avatar, R.id.tv_tudiliebiao, R.id.tv_tixian, R.id.tv_tixianliebiao,
            R.id.ll_shoutu, R.id.ll_bind_code})
    public void onViewClicked(View view) {
        // Ids listed in the annotation that have no case here fall out of the switch without doing
        // anything.
        switch (view.getId()) {
            case R.id.exchange:
                if (UserHelper.getInstance().isTourist()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                ((MainActivity) getActivity()).exchange();

                break;
            case R.id.login_remind:
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;
            case R.id.ll_bind_phone:
                if (UserHelper.getInstance().isTourist()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), BindPhonActivity.class));
                break;
            case R.id.ll_bind_code:
                bindCode();
                break;
            case R.id.ll_msg:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.ll_qianbao:
                if (UserHelper.getInstance().isTourist()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), QianbaoActivity.class));
                break;
            case R.id.ll_shoutu:

                if (UserHelper.getInstance().isTourist()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                shotu();
                break;
            case R.id.tv_tudiliebiao:
                if (UserHelper.getInstance().isTourist()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), TudiListActivity.class));
                break;

            case R.id.tv_tixian:
                if (UserHelper.getInstance().isTourist()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), TixianActivity.class));
                break;

        }
    }

    private void bindCode() {
        // Reads the cached user, which refrenshUserInfo keeps up to date. A value of "1" means the
        // code is already bound, so no dialog opens.
        String is_bind_invitation = UserHelper.getInstance().getUserInfo().getIs_bind_invitation();
        if (!TextUtils.isEmpty(is_bind_invitation) && is_bind_invitation.equals("1")) {
            return;
        }
        // On success the observer reloads the user, so tv_bind_code can switch to 已绑定.
        DialogUtil.bindInvitationDialog(getActivity(), new ProgressObserver<Object>(getActivity()) {
            @Override
            protected void next(Object o) {
                refrenshUserInfo();
            }
        });
    }

    private void shotu() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // Continues whatever the permission result, because aBoolean is not read.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                String code = UserHelper.getInstance().getUserInfo().getCode();
                // Without an invitation code, no dialog is shown.
                if (TextUtils.isEmpty(code)) return;
                // Builds a 200 dp square QR bitmap, converted to pixels by SizeUtils, for the
                // download page. It is handed to the dialog together with the code, and the
                // dialog's result bitmap goes to the system share.
                Bitmap qrCode = CodeUtils.createImage("http://app-download.example/download.html", SizeUtils.dp2px(200), SizeUtils.dp2px(200), null);
                DialogUtil.showShouTuPP(getActivity(), qrCode, code, new ProgressObserver<Bitmap>(getActivity()) {
                    @Override
                    protected void next(Bitmap bitmap) {
                        new ShareUtils(getContext()).moreImageShare(bitmap);
                    }

                    // Overridden empty so that no progress dialog appears around the share.
                    @Override
                    public void showDialog() {
                    }
                });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the labels reflect changes made in login, phone binding
        // or wallet screens.
        refrenshUserInfo();
    }

    private void refrenshUserInfo() {

        UserHelper.getInstance().updataUserInfoFromServer(new ProgressObserver<UserBean.DataBean>(getActivity()) {
            @Override
            protected void next(UserBean.DataBean dataBean) {
                try {
                    // Stored before the phone check below, so getPhone reads the fresh server
                    // copy.
                    UserHelper.getInstance().setUserInfo(dataBean);
                    GlideUtil.loadImage(getActivity(), avatar, dataBean.getHead_img());
                    // A tourist is shown as "新人" plus their id, with the login prompt visible and
                    // the id row and phone label cleared. A registered user gets their nickname
                    // and id, and the phone label reads 未绑定 or 修改 depending on whether a phone is
                    // set.
                    if (UserHelper.getInstance().isTourist()) {
                        name.setText("新人" + dataBean.getId());
                        userId.setVisibility(View.GONE);
                        login_remind.setVisibility(View.VISIBLE);
                        tv_bind_phone.setText("");
                    } else {
                        login_remind.setVisibility(View.GONE);
                        userId.setVisibility(View.VISIBLE);
                        name.setText(dataBean.getNickname());
                        userId.setText(dataBean.getId());
                        if (TextUtils.isEmpty(UserHelper.getInstance().getUserInfo().getPhone())) {
                            tv_bind_phone.setText("未绑定");
                        } else {
                            tv_bind_phone.setText("修改");
                        }
                    }

                    tvExchangeAmount.setText(dataBean.getGold());
                    tv_yue.setText(dataBean.getMoney());
                    // A null apprentice income is shown as "0".
                    tv_tudishoyi.setText(dataBean.getSub_money() == null ? "0" : dataBean.getSub_money());
                    String is_bind_invitation = dataBean.getIs_bind_invitation();
                    if (!TextUtils.isEmpty(is_bind_invitation) && is_bind_invitation.equals("1")) {
                        tv_bind_code.setText("已绑定");
                    } else {
                        tv_bind_code.setText("未绑定");
                    }


                } catch (Exception e) {
                    // An exception part-way through leaves the labels after that point as they
                    // were.
                    e.printStackTrace();
                }

            }


        });
    }
}
