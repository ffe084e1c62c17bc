/*
 * Shows the signed-in user's profile screen and sends each menu row to its action: downloads, the
 * note tool, account settings, about, clearing the external cache and logging out. onCreate binds
 * the views with ButterKnife, then init fills the header from the static CurrentUser fields and
 * wires the update row. Row clicks go through onViewClicked. Clearing the cache and logging out
 * each pass through a QMUI confirm dialog first. The shared progress HUD is shown by the
 * clear-cache dialog and dismissed by clearCache, and onResume measures the cache size again each
 * time the screen comes back to the front.
 */
package com.zenreren.listenclass.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.AppUtils;
import com.mellevia.stu.notetool.callback.OpenNoteCallBack;
import com.mellevia.stu.notetool.utils.NoteToolManager;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.activities.LoginActivity;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.FileSize;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.TipUtils;
import com.zenreren.useraccount.activity.AccountSettingActivity;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonCenterActivity extends BaseActivity {


    /**
     * ButterKnife.bind in onCreate sets the fields below, and they stay null until then, so no
     * code may read them before that call.
     */
    @BindView(R.id.tv_person_center_return)
    TextView tvPersonCenterReturn;
    @BindView(R.id.iv_person_center_heand)
    CircleImageView ivPersonCenterHeand;
    @BindView(R.id.tv_person_center_name)
    TextView tvPersonCenterName;
    @BindView(R.id.tv_person_center_number)
    TextView tvPersonCenterNumber;
    @BindView(R.id.tv_person_center_class)
    TextView tvPersonCenterClass;
    @BindView(R.id.cl_person_center_title)
    ConstraintLayout clPersonCenterTitle;
    @BindView(R.id.tv_person_center_download)
    SuperTextView tvPersonCenterDownload;
    @BindView(R.id.tv_person_center_notebook)
    SuperTextView tvPersonCenterNotebook;
    @BindView(R.id.tv_person_center_security)
    SuperTextView tvPersonCenterSecurity;
    @BindView(R.id.tv_person_center_about)
    SuperTextView tvPersonCenterAbout;
    @BindView(R.id.tv_person_center_clearcahe)
    SuperTextView tvPersonCenterClearcahe;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    /**
     * Created once in init and shared: the clear-cache confirm action shows it and clearCache
     * dismisses it.
     */
    private KProgressHUD mKProgressHUD;
    private SuperTextView mTvUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        // Must run after setContentView, since binding searches the inflated layout, and before
        // init, which reads the bound views.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mTvUpdate = (SuperTextView) findViewById(R.id.tv_update);
        mKProgressHUD = new KProgressHUD(this);
        tvPersonCenterName.setText(CurrentUser.UserName);  //设置用户名
        tvPersonCenterNumber.setText("学号：" + CurrentUser.UserID);   //设置用户ID
        tvPersonCenterClass.setText("班级：" + CurrentUser.GroupName); //设置班级
        // NO_CACHE makes Picasso skip its memory cache on both read and write, so a changed photo
        // at the same path is loaded again; the default head shows while loading and on error.
        Picasso.get()
                .load(TextUtils.isEmpty(CurrentUser.PhotoPath) ? null : CurrentUser.PhotoPath)   // "" throws, null shows the placeholder
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .error(R.drawable.ic_default_head)
                .placeholder(R.drawable.ic_default_head)
                .into(ivPersonCenterHeand);
        // When the notebook flag is off the row is removed from the layout, so the notebook case
        // in onViewClicked can't be reached.
        if (!ConstDefine.isnotebookable) {
            tvPersonCenterNotebook.setVisibility(View.GONE);
        }
        mTvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the given store package is installed, open this app's detail page inside it;
                // otherwise open a web page for the package in whatever app handles ACTION_VIEW.
                if (isAvilible(getApplicationContext(), "com.tencent.android.qqdownloader")) {
                    launchAppDetail(getApplicationContext(), AppUtils.getAppPackageName(), "com.tencent.android.qqdownloader");

                } else {

                    Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + AppUtils.getAppPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 启动到应用商店app详情界面
     *
     * @param appPkg    目标App的包名
     * @param marketPkg 应用商店包名，为空时不指定应用商店
     */
    public static void launchAppDetail(Context ctx, String appPkg, String marketPkg) {
        // Any exception, for example when no activity can handle the market URI, is caught and
        // printed, so the caller gets no sign that the launch failed.
        try {
            if (TextUtils.isEmpty(appPkg)) return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With a store package only that app is targeted; without one, any app that handles
            // market links may open it.
            if (!TextUtils.isEmpty(marketPkg)) intent.setPackage(marketPkg);
            // Needed because callers such as the update handler pass the application context,
            // which is not an activity and cannot start one in an existing task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查包是否存在
     */
    public static boolean isAvilible(Context mContext, String packageName) {
        // Collects every installed package name into a list, then checks for an exact,
        // case-sensitive match, scanning all packages on each call.
        final PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }


    /**
     * One handler for all listed views, dispatched by view ID; the avatar is listed but has no
     * case, so its click reaches default and does nothing.
     */
    @OnClick({R.id.tv_logout, R.id.tv_person_center_return, R.id.tv_person_center_download, R.id.tv_person_center_notebook, R.id.tv_person_center_security, R.id.tv_person_center_about, R.id.tv_person_center_clearcahe, R.id.iv_person_center_heand})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_person_center_return:
                finish();
                break;
            case R.id.tv_person_center_download:
                startActivity(new Intent(this, FileDownloadActivity.class));
                break;
            case R.id.tv_person_center_notebook://调用笔记
                callNotetool();
                break;
            case R.id.tv_person_center_security:
                Personalset  personalset = new Personalset();
                // Passes the server base address from AddressOperater together with the token, ID
                // and name held in CurrentUser.
                AccountSettingActivity.launch(this, new AddressOperater(this).getBaseAddress(), CurrentUser.Token, CurrentUser.UserID, CurrentUser.UserName);
                break;
            case R.id.tv_person_center_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_person_center_clearcahe:
                showClearCacheDialog();
                break;
            case R.id.tv_logout:
                showLogoutDialog();
                break;
            default:

                break;
        }

    }


    private void showClearCacheDialog() {
        // Cancel only dismisses; the confirm action, styled as negative, closes the dialog, shows
        // the non-cancellable HUD and clears the cache.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("清理缓存")
                .setMessage("确定要删除本地缓存吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        mKProgressHUD
                                .setLabel("正在清理缓存...")
                                .setCancellable(false)
                                .show();
                        // Runs on the main thread inside the dialog callback and is responsible
                        // for dismissing the HUD shown just above.
                        clearCache();

                    }
                })
                .create(R.style.QMUI_Dialog).show();

    }

    /**
     * @par tip : 路径为：/storage/emulated/0/Android/data/packagename/cache/
     ***/
    private void clearCache() {
        // deleteDir also removes the cache directory itself; the label is set to 0KB without
        // measuring again, and onResume measures it next time the screen returns.
        String path = getApplicationContext().getExternalCacheDir().getPath();
        deleteDir(path);
        tvPersonCenterClearcahe.setRightString("0KB");
        mKProgressHUD.dismiss();
        TipUtils.showToast(getApplicationContext(), 0, "已完成！");
    }

    /**
     * An empty path returns at once, and a path that does not exist or is a plain file fails the
     * check below and is left alone.
     */
    public void deleteDir(String dirpath) {
        if (dirpath.equals("")) return;
        File dir = new File(dirpath);
        if (dir.exists() && dir.isDirectory()) {//判断是否是文件夹
            // Depth first: files are deleted, subdirectories recurse, and only then is this
            // directory deleted, since File.delete removes a directory only once it is empty.
            // Example: with cache/a.txt and cache/img/b.png it deletes a.txt, recurses to remove
            // b.png and img, then removes cache.
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDir(file.getAbsolutePath());//递规的方式删除文件夹
                }
            }
            dir.delete();
        }
    }

    /**
     * A positive size enables the row and shows the formatted size; zero disables it, so a
     * disabled row gets no click and the clear dialog can't open on an empty cache.
     */
    private void getGetCacheSize() { //获得缓存大小
        String path = getApplicationContext().getExternalCacheDir().getPath();
        File file = new File(path);
        long size = FileSize.getInstance().getFileSize(file);
        if (size > 0) {
            tvPersonCenterClearcahe.setEnabled(true);
            tvPersonCenterClearcahe.setRightString(FileSize.getInstance().FormentFileSize(size) + "");
        } else {
            tvPersonCenterClearcahe.setEnabled(false);
            tvPersonCenterClearcahe.setRightString("0KB");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the size shown reflects any clearing done since
        // it was last measured.
        getGetCacheSize();
    }

    private void showLogoutDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("确定退出登录？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        FileUtils.writeLogFile("退出登录 " + CurrentUser.UserName + "|" + CurrentUser.UserID, 0);
                        dialog.dismiss();
                        logout();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void logout() {
        // Starts the login screen before AppManager finishes its activities and this one finishes,
        // so the login screen is already queued when the rest close.
        new LoginOperate(this).logOut();
        startActivity(new Intent(this, LoginActivity.class));
        AppManager.getAppManager().finishAllActivity();
        finish();
    }

    /**
     * @par tip : //调用笔记
     ***/
    private void callNotetool() {
        // Gives the note tool the URL, system and subject IDs from ConstDefine plus the user's
        // school, ID, name, type and token; both callbacks are empty, so success and failure are
        // ignored.
        NoteToolManager.getInstance().openZenrerenNoteTool(this,
                ConstDefine.notebook_Url, CurrentUser.SchoolID, CurrentUser.UserID, CurrentUser.UserName, CurrentUser.UserType, CurrentUser.Token, ConstDefine.SysID, "智慧课堂", ConstDefine.SubjectID, "class1", "我的笔记",
                new OpenNoteCallBack() {
                    @Override
                    public void onSuccess(String msg) {

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });


    }
}
