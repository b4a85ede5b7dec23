/*
 * Creates the API client, database cache and image loader once, when the application starts, and
 * holds in-memory state that screens share, such as login, account id, cart and address lists.
 * getInstance returns the object that onCreate stores, so it is null only before onCreate runs.
 * The shared state lives in plain fields, which start at false or null in each new process.
 */
package com.quavaTra.common;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.model.OrderProductInfo;
import com.torberen.R;

import java.util.List;

/**
 * 应用：接口客户端、本地缓存、图片加载和各页面共用的状态
 */
public class KplusApplication extends Application {

    private static KplusApplication instance;

    /**
     * Public and created once in onCreate, so activities reach them through the application
     * object, as FindPwdActivity does with mApplication.client.
     */
    public Client client;
    public DbCache dbCache;
    public ImageLoader imgLoader;
    public DisplayImageOptions options;

    private boolean isLogin;
    private String accountId;
    private String cartToekn;
    private List<OrderProductInfo> cartList;
    private List<AddressInfo> addressList;
    private boolean fromMain;
    private boolean weiXinPayOk;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        client = new Client();
        dbCache = new DbCache(this);
        // ImageLoader is a singleton that has to be initialised before any display call, which is
        // why this happens in onCreate.
        imgLoader = ImageLoader.getInstance();
        // 图片缓存放在设置页统计和清除的目录下
        imgLoader.init(new ImageLoaderConfiguration.Builder(this).diskCache(new UnlimitedDiskCache(
                StorageUtils.getOwnCacheDirectory(this, "Android/data/com.quavaTra/cache"))).build());
        // Shared display options: the default picture shows while an image loads and when it
        // fails, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_picture)
                .showImageOnFail(R.drawable.default_picture).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static KplusApplication getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCartToekn() {
        return cartToekn;
    }

    public void setCartToekn(String cartToekn) {
        this.cartToekn = cartToekn;
    }

    public List<OrderProductInfo> getCartList() {
        return cartList;
    }

    public void setCartList(List<OrderProductInfo> cartList) {
        this.cartList = cartList;
    }

    public List<AddressInfo> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<AddressInfo> addressList) {
        this.addressList = addressList;
    }

    public boolean isFromMain() {
        return fromMain;
    }

    public void setFromMain(boolean fromMain) {
        this.fromMain = fromMain;
    }

    public boolean isWeiXinPayOk() {
        return weiXinPayOk;
    }

    public void setWeiXinPayOk(boolean weiXinPayOk) {
        this.weiXinPayOk = weiXinPayOk;
    }
}
