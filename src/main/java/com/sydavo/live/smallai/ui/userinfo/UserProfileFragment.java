/*
 * Builds the user profile tab. It inflates the layout and wires each entry either to another
 * screen (about, statistics, feedback, password reset, login for logout, an external website) or
 * to the overlay-permission settings page. It then fetches the user's details on an IO thread.
 * When the details arrive on the main thread, they are appended to the existing label texts, and
 * the phone and account are kept in fields that the password-reset entry needs before it can open.
 * The overlay-permission request started here returns through onActivityResult, which checks the
 * permission again.
 */
package com.sydavo.live.smallai.ui.userinfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.User;
import com.sydavo.live.smallai.ui.login.LoginActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class UserProfileFragment extends Fragment {
    private String iphoneNum;
    private String accountNum;
    /**
     * Request code that ties the overlay settings screen's result back to onActivityResult.
     */
    private static final int REQUEST_CODE_OVERLAY_PERMISSION = 1001;
    private TextView vipExpiryTextView;
    private TextView voiceGenerationCountTextView;

    private RecyclerView recyclerView;
    private StatisticsAdapter statisticsAdapter;

    private int voiceGenerationCount = 0;

    /**
     * The inflated root; fetchUserInfo's callback looks up its labels through it.
     */
    public View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        View logoutButton = view.findViewById(R.id.btn_logout);
        View aboutButton = view.findViewById(R.id.about);
        View liveDataButton = view.findViewById(R.id.live_data_info);
        View suggestButton = view.findViewById(R.id.suggest);
        View passUpdate = view.findViewById(R.id.pass_update);
        View onXZNet = view.findViewById(R.id.btn_xiaozhi_net);

        View btnDrawOverLays = view.findViewById(R.id.btn_draw_over_lays);
        btnDrawOverLays.setOnClickListener(v -> {
            // If drawing over other apps is already allowed only a toast is shown; otherwise the
            // system overlay settings page for this package is opened with
            // REQUEST_CODE_OVERLAY_PERMISSION.
            if (Settings.canDrawOverlays(getActivity())){
                Toast.makeText(getActivity(),"您已授权成功，请开始直播吧",Toast.LENGTH_SHORT).show();
            }else{
                Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent1, REQUEST_CODE_OVERLAY_PERMISSION);
            }
        });
        onXZNet.setOnClickListener(v ->{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.streamhub.example/"));
            startActivity(intent);
        });
        passUpdate.setOnClickListener(v -> {
            // iphoneNum stays null until fetchUserInfo succeeds, so before then, or after a failed
            // fetch, this entry only shows a toast.
            if(iphoneNum == null){
                Toast.makeText(getActivity(),"未获取您的手机号，请联系客服绑定您的手机号！",Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getActivity(), PasswordResetActivityNew.class);
            intent.putExtra("iphone_num", iphoneNum);
            intent.putExtra("account_num", accountNum);
            startActivity(intent);
        });
        suggestButton.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), UserSuggestActivity.class);
            startActivity(intent);
        });
        liveDataButton.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), UserDataCountActivity.class);
            startActivity(intent);
        });

        aboutButton.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), UserAboutActivity.class);
            startActivity(intent);
        });

        logoutButton.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("action", "logout"); // 添加一个标志，表示这是退出操作
            startActivity(intent);
        });

        fetchUserInfo();
        return view;
    }

    private void fetchUserInfo() {
        Observable.fromCallable(() -> {
                    // getContext() is called inside the callable, so on the IO thread at the
                    // moment the query runs.
                    XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(getContext());
                    return api.queryUserInfo();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<User>() {  // 使用 DisposableObserver
                    @Override
                    public void onNext(User userInfo) {
                        TextView phoneTextView = view.findViewById(R.id.phone);
                        TextView accountTextView = view.findViewById(R.id.user_account);
                        TextView liveTypeTextView = view.findViewById(R.id.user_type);

                        // Each value is appended after a space to whatever the label already
                        // shows, so the layout's text acts as the caption; the view is freshly
                        // inflated in each onCreateView, so this appends once per view.
                        phoneTextView.setText(phoneTextView.getText() + " " + userInfo.getPhone());
                        iphoneNum = userInfo.getPhone();
                        accountNum = userInfo.getAccount();
                        accountTextView.setText(accountTextView.getText() + " " + userInfo.getAccount());
                        // Live method 2 is shown as dual-device live; any other value is shown as
                        // single-device.
                        if(userInfo.getLiveMethod() == 2){
                            liveTypeTextView.setText(liveTypeTextView.getText() + " " + "双机直播");
                        }else{
                            liveTypeTextView.setText(liveTypeTextView.getText() + " " + "单机直播");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the labels keep only their captions and iphoneNum stays null.
                        Toast.makeText(getActivity(), "用户信息查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Shows a dialog with the customer-service layout; the OK button has no listener, so tapping
     * it simply dismisses the dialog.
     */
    private void showCustomerServiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Customer Service");

        builder.setView(R.layout.dialog_customer_service);

        builder.setPositiveButton("OK", null);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored; the outcome is read by querying canDrawOverlays again.
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            if (Settings.canDrawOverlays(getActivity())){
                Toast.makeText(getActivity(),"您已授权成功，请开始直播吧",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(),"请允许小智直播显示在其他应用的上层",Toast.LENGTH_LONG).show();
            }
        }
    }

}
