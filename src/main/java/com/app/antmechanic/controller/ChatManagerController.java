/*
 * Sets up the RongIM chat SDK through a lazily created singleton. On the first getInstance call it
 * swaps the SDK's DefaultExtensionModule for OrderExtensionModule, installs a user info provider
 * that forwards to one set later, and saves a bundled head image as bus_head under the SD card
 * path. connect then opens the chat connection a single time and reports the outcome as true or
 * false through the OnSelectItemListener. The first getInstance call needs MainActivity.instance
 * to be set, because the image is decoded from its resources.
 */
package com.app.antmechanic.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.view.order.OrderExtensionModule;
import com.yn.framework.file.FileUtil;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.system.SystemUtil;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ChatManagerController {

    public static ChatManagerController CHAT_MANAGER;
    public String mUserId = "";
    private RongIM.UserInfoProvider mProvider;
    private boolean mInit = false;
    private OnSelectItemListener<Boolean> mOnSelectItemListener;

    public static ChatManagerController getInstance() {
        if (CHAT_MANAGER == null) {
            CHAT_MANAGER = new ChatManagerController();
            CHAT_MANAGER.init();

            // The image is decoded and saved only once, when the singleton is first created.
            Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.instance.getResources(), R.drawable.ant_chat_bus_head);
            FileUtil.saveBitmapInFile(SystemUtil.getSDCardPath(), "bus_head", bitmap);
        }
        return CHAT_MANAGER;
    }

    private void init() {
        setMyExtensionModule();
        initUserInfo();
    }

    private void initUserInfo() {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // mProvider is read at call time, so setUserInfoProvider can come after init, as
                // long as it comes before the SDK asks for user info.
                return mProvider.getUserInfo(userId);
            }
        }, true);
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        this.mProvider = provider;
    }

    private void setMyExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            // The swap happens only when a DefaultExtensionModule is registered; otherwise the
            // module list is left as it is.
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new OrderExtensionModule());
            }
        }
    }

    /**
     * Returns true only if a connection attempt was already started; the first call returns false
     * and the result arrives later through the callbacks. mInit is set before connecting so
     * repeated calls during the attempt start no second one. Token and other errors clear it so
     * the next call retries.
     */
    boolean connect(String token) {
        if (mInit) {
            return true;
        }
        mInit = true;
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                mInit = false;
                if (mOnSelectItemListener != null) {
                    mOnSelectItemListener.onSelect(false);
                }
            }

            @Override
            public void onSuccess(String userId) {
                // Keeps the user id the SDK reports for this connection.
                mUserId = userId;
                SystemUtil.printlnInfo("聊天 成功 = " + userId);
                if (mOnSelectItemListener != null) {
                    mOnSelectItemListener.onSelect(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                SystemUtil.printlnInfo("聊天 失败 = " + errorCode);
                mInit = false;
                if (mOnSelectItemListener != null) {
                    mOnSelectItemListener.onSelect(false);
                }
            }
        });
        return false;
    }

    public void setOnSelectItemListener(OnSelectItemListener<Boolean> onSelectItemListener) {
        this.mOnSelectItemListener = onSelectItemListener;
    }
}
