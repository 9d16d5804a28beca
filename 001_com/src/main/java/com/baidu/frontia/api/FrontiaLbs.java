/*
 * Exposes location features (current position, nearby users and nearby points of interest) through
 * one shared instance that forwards each request to a LocationManagerImpl. Each public query wraps
 * the caller's listener in a small adapter whose inner LbsQueryListener receives the manager's
 * result. The adapter converts the internal Location, NearUser and POI objects into the
 * FrontiaLbsListener wrapper types and hands them on, while failures are forwarded unchanged. init
 * stores the API key on the same manager that serves the queries.
 */
package com.baidu.frontia.api;

import android.content.Context;

import com.baidu.frontia.framework.IModule;
import com.baidu.frontia.module.lbs.LbsQueryTask;
import com.baidu.frontia.module.lbs.Location;
import com.baidu.frontia.module.lbs.LocationManagerImpl;
import com.baidu.frontia.module.lbs.NearUser;
import com.baidu.frontia.module.lbs.POI;

import java.util.ArrayList;
import java.util.List;

public class FrontiaLbs implements IModule {
    /**
     * This interned string literal is the monitor for singleton creation, so any other code that
     * synchronizes on the same literal shares this lock.
     */
    private static final String LOCK_NAME = "FrontiaLocation";
    /**
     * Set once by newInstance and kept for the life of the process; the context passed on later
     * calls is ignored.
     */
    private static FrontiaLbs instance = null;

    private LocationManagerImpl locationManager;

    private FrontiaLbs(Context context) {
        locationManager = new LocationManagerImpl(context);
    }

    /**
     * 创建lbs实例。
     * 
     * @param context 应用程序上下文
     * @return lbs模块的单例对象
     */
    public static FrontiaLbs newInstance(Context context) {
        // A null context yields null even when an instance already exists, so callers must check
        // the result.
        if (context == null) {
            return null;
        }

        // Double-checked creation: the outer test skips locking once the instance is built, and
        // the inner test stops two threads that both saw null from each building a manager.
        if (instance == null) {
            synchronized (LOCK_NAME) {
                if (instance == null) {
                    instance = new FrontiaLbs(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户的当前位置。
     * 
     * @param l 回调监听器
     */
    public void getCurrentLocation(FrontiaLbsListener.GetCurrentLocationListener l) {
        // The adapter only holds the listener; the manager keeps the adapter's inner callback and
        // reports back through it.
        locationManager.getCurrentLocation(new CurrentLocationCallback(l).getCallback());
    }

    /**
     * 获取当前位置的周边使用Frontia的用户。
     * 
     * @param startIndex 返回列表第一条数据的索引
     * @param pageSize 返回用户条数
     * @param l 回调监听器
     */
    public void getNearFrontiaUsers(int startIndex, int pageSize, FrontiaLbsListener.GetNearUsersListener l) {
        // startIndex and pageSize are passed to the manager as given, with no range check here.
        locationManager.getNearUsers(startIndex, pageSize, new NearUsersCallback(l).getCallback());
    }

    /**
     * 获取当前位置的周边的兴趣点数据。
     * 
     * @param l 回调监听器
     */
    public void getNearPOIs(FrontiaLbsListener.GetNearPOIsListener l) {
        locationManager.getNearPOIs(new NearPOIsCallback(l).getCallback());
    }

    /**
     * Stores the key on the manager that serves every query of this instance.
     */
    @Override
    public void init(String key) {
        locationManager.setApiKey(key);
    }

    /**
     * Adapts a Location result into a FrontiaLocation for a GetCurrentLocationListener.
     */
    class CurrentLocationCallback {
        private LbsQueryTask.LbsQueryListener<Location> callback = new LbsQueryTask.LbsQueryListener<Location>() {

            @Override
            public void onSuccess(Location data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                listener.onFailure(errCode, msg);
            }

            private void handleSuccess(Location data) {
                FrontiaLbsListener.FrontiaLocation frontiaLocation = new FrontiaLbsListener.FrontiaLocation(data);
                listener.onSuccess(frontiaLocation);
            }
        };

        /**
         * The constructor assigns this after the field initializer above has built the callback;
         * the callback reads it only when invoked, so it sees the value set here.
         */
        private FrontiaLbsListener.GetCurrentLocationListener listener = null;

        public CurrentLocationCallback(FrontiaLbsListener.GetCurrentLocationListener l) {
            listener = l;
        }

        public LbsQueryTask.LbsQueryListener<Location> getCallback() {
            return this.callback;
        }
    }

    class NearUsersCallback {
        private LbsQueryTask.LbsQueryListener<List<NearUser>> callback = new LbsQueryTask.LbsQueryListener<List<NearUser>>() {

            @Override
            public void onSuccess(List<NearUser> data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                listener.onFailure(errCode, msg);
            }

            // Builds a new list in the same order as data, with one FrontiaNearUser per NearUser;
            // an empty result gives the listener an empty list.
            private void handleSuccess(List<NearUser> data) {
                List<FrontiaLbsListener.FrontiaNearUser> frontiaNearUsers = new ArrayList<FrontiaLbsListener.FrontiaNearUser>();
                for (NearUser user : data) {
                    frontiaNearUsers.add(new FrontiaLbsListener.FrontiaNearUser(user));
                }
                listener.onSuccess(frontiaNearUsers);
            }
        };

        private FrontiaLbsListener.GetNearUsersListener listener = null;

        public NearUsersCallback(FrontiaLbsListener.GetNearUsersListener l) {
            listener = l;
        }

        public LbsQueryTask.LbsQueryListener<List<NearUser>> getCallback() {
            return this.callback;
        }

    }

    /**
     * Follows the same pattern as NearUsersCallback, mapping each POI to a FrontiaPOI and keeping
     * the order.
     */
    class NearPOIsCallback {
        private LbsQueryTask.LbsQueryListener<List<POI>> callback = new LbsQueryTask.LbsQueryListener<List<POI>>() {

            @Override
            public void onSuccess(List<POI> data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                listener.onFailure(errCode, msg);
            }

            private void handleSuccess(List<POI> data) {
                List<FrontiaLbsListener.FrontiaPOI> frontiaPOIs = new ArrayList<FrontiaLbsListener.FrontiaPOI>();
                for (POI poi : data) {
                    frontiaPOIs.add(new FrontiaLbsListener.FrontiaPOI(poi));
                }
                listener.onSuccess(frontiaPOIs);
            }
        };

        private FrontiaLbsListener.GetNearPOIsListener listener = null;

        public NearPOIsCallback(FrontiaLbsListener.GetNearPOIsListener l) {
            listener = l;
        }

        public LbsQueryTask.LbsQueryListener<List<POI>> getCallback() {
            return this.callback;
        }
    }
}
