/*
 * Base for a danmaku controller. init stores the view and handler, builds a DanmakuContext with
 * fixed settings plus whatever the subclass adds in applyConfig, and prepares image options; start
 * then hands the factory and context to the view, and release drops the view and handler. init
 * must run before start, which reads the view and context that init sets.
 */
package com.kk.sleep.chatroom.danmaku;

import android.graphics.Bitmap;
import android.os.Handler;

import com.kk.sleep.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.l;

public abstract class DanmakuController {

    protected Handler handler;
    protected master.flame.danmaku.a.f danmakuView;
    protected DanmakuContext danmakuContext;
    protected master.flame.danmaku.danmaku.model.android.b.a danmakuParser;
    protected master.flame.danmaku.danmaku.model.android.b danmakuCallback;
    protected boolean initialized;
    /**
     * Read only inside configure, so a subclass must change it before init for it to take effect.
     */
    protected int maxLines = 6;
    protected DisplayImageOptions displayOptions;
    private master.flame.danmaku.danmaku.a.a danmakuFactory = new master.flame.danmaku.danmaku.a.a() {
        @Override
        protected l a() {
            return new master.flame.danmaku.danmaku.model.android.d();
        }
    };

    /**
     * configure runs before the handler is assigned, so applyConfig sees the handler from any
     * earlier init, or null the first time.
     */
    public void init(master.flame.danmaku.a.f danmakuView, Handler handler){
        this.danmakuView = danmakuView;
        configure();
        this.handler = handler;
        // The placeholder is shown while loading, for an empty URI and on failure; nothing is
        // cached in memory or on disk, and RGB_565 uses two bytes per pixel instead of four for
        // ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheOnDisk(false).cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        initialized = true;
    }


    protected void configure(){
        HashMap<Integer, Integer> maxLine = new HashMap<>();
        maxLine.put(1, maxLines); // max lines for danmaku type 1

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = DanmakuContext.a();
        // danmakuCallback and danmakuParser are passed as they stand at this moment, so a subclass
        // must assign them before init.
        danmakuContext.a(2, new float[]{3}).a(false)
                .b(1.2f).a(1.2f)
                .a(danmakuCallback, danmakuParser)
                .a(maxLine).b(overlappingEnablePair);
        applyConfig();
    }

    /**
     * Before init, danmakuView is null and this throws a NullPointerException.
     */
    public void start(){
        danmakuView.a();
        danmakuFactory.a(danmakuContext);
        danmakuView.a(danmakuFactory, danmakuContext);
        danmakuView.a(true);

    }

    /**
     * The null check means a release before init, or a second release, only resets the handler and
     * the flag.
     */
    public void release(){
        if(danmakuView != null){
            danmakuView.a();
            danmakuView = null;
        }
        handler = null;
        initialized = false;
    }

    protected abstract void applyConfig();
}
