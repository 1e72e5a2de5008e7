/*
 * Launch screen that first requires privacy consent and then requests storage permissions through
 * RxPermissions before opening NewHomeActivity. If the stored "accetp_privacy" flag is false,
 * PrivacyDialog is shown: agreeing saves the flag and starts the permission request, disagreeing
 * closes the app screen. requestEach emits one result per permission, and each result is handled
 * on its own: a grant leads home once, guarded by permissionRequested; a denial that still allows
 * a rationale closes the splash; any other denial shows a dialog pointing to app settings. The
 * subscription is kept in permissionDisposable so onDestroy can dispose it.
 */
package com.evmeria.android.ilisten.tv.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AlertDialog

import com.evmeria.android.ilisten.tv.base.BaseActivity
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils
import com.evmeria.android.ilisten.tv.utils.ToastUtils
import com.evmeria.android.ilisten.tv.utils.view.dialog.PrivacyDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import me.jessyan.autosize.internal.CancelAdapt

class SplashActivity : BaseActivity(), CancelAdapt {

    // 权限请求完成标记
    private var permissionRequested = false

    /**
     * The splash inflates no layout, which is why shouldSetContentView returns false alongside
     * this 0.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun shouldSetContentView(): Boolean {
        return false
    }

    override fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!PreferenceUtils.getBoolean("accetp_privacy", false)) {
            showPrivacyDialog()
        } else {
            checkPermissions(true)
        }
    }
    /**
     * Both onCreate paths and the privacy agreement reach the permission request through here.
     */
    private fun checkPermissions(navigateToHome: Boolean) {
        requestStoragePermission()
    }

    private var permissionDisposable: Disposable? = null
    /**
     * Disposing the pending request keeps its callbacks from running against a destroyed activity.
     */
    override fun onDestroy() {
        permissionDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        super.onDestroy()
    }

    private fun requestStoragePermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.setLogging(true)
        permissionDisposable = rxPermissions.requestEach(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe({ permission ->
            when {
                permission.granted -> {
                    // When the splash is not the root of its task, another activity already sits
                    // below it, so it only closes instead of opening a second home screen.
                    if (!isTaskRoot) {
                        finish()
                        return@subscribe
                    }
                    // Both permissions can arrive granted, so this flag keeps navigation to a
                    // single delayed start.
                    if (!permissionRequested) {
                        navigateToHome(true)
                        permissionRequested = true
                    }
                }
                // The user denied without choosing "don't ask again", so the splash simply closes.
                permission.shouldShowRequestPermissionRationale -> finish()
                else -> showPermissionDialog()
            }
        }, { throwable ->
            ToastUtils.showToast(this@SplashActivity, "申请存储权限失败")
            finish()
        })
    }

    /**
     * With useDelay the home screen opens after 1200 ms, keeping the splash visible meanwhile;
     * without it, home opens at once. Either way the splash finishes itself after starting home.
     */
    private fun navigateToHome(useDelay: Boolean) {
        if (useDelay) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    startActivity(Intent(this@SplashActivity, NewHomeActivity::class.java))
                    this@SplashActivity.finish()
                }
            }, 1200L)
        } else {
            startActivity(Intent(this@SplashActivity, NewHomeActivity::class.java))
            this@SplashActivity.finish()
        }
    }

    // 权限拒绝处理弹窗
    private fun showPermissionDialog() {
        AlertDialog.Builder(this)
            .setTitle("权限申请")
            .setMessage("在“设置-应用-口袋故事-权限”中开启存储空间权限,以便正常使用口袋故事功能")
            .setPositiveButton("前往设置") { dialog, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A "package" URI with this app's package name makes the settings screen open this
                // app's details page.
                intent.setData(Uri.fromParts("package", applicationContext.packageName, null))
                startActivity(intent)
                dialog?.dismiss()
                finish()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog?.dismiss()
                finish()
            }
            .show()
    }
    private fun showPrivacyDialog() {
        val privacy = PrivacyDialog(this, false)
        privacy.setPrivacyDialogListener(object: PrivacyDialog.PrivacyDialogListener {
            override fun onDisagree() {
                this@SplashActivity.finish()
            }

            override fun onAgree() {
                // Saving the flag makes the next launch skip the dialog and go straight to the
                // permission request.
                PreferenceUtils.putBoolean("accetp_privacy", true)
                checkPermissions(false)
            }
        }).show()
    }
}
