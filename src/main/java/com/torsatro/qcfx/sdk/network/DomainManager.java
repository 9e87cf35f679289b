/*
 * Keeps an ordered list of host suffixes and the index of the one in use, and rewrites every
 * service URL in ServerConfig from the current suffix. updateUrls puts a fresh list in front of
 * the known one, resets to the first entry, applies it and caches the fresh list. switchUrl moves
 * to the next entry not in failedUrls. List changes, index moves and failedUrls go through the
 * shared lock, and applying a domain also marks the SDK as initialized.
 */
package com.torsatro.qcfx.sdk.network;

import android.text.TextUtils;
import android.util.Log;

import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DomainManager {

    public static volatile DomainManager instance;

    public final CopyOnWriteArrayList<String> urls = new CopyOnWriteArrayList<>();
    public final AtomicInteger index = new AtomicInteger(0);

    /**
     * Plain HashSet, so every access must hold lock.
     */
    public final Set<String> failedUrls = new HashSet<>();
    public final Object lock = new Object();

    public final AtomicBoolean loading = new AtomicBoolean(false);

    public String cacheKey = "qcfx_local_urls";

    public static DomainManager getInstance() {
        if (instance == null) {
            synchronized (DomainManager.class) {
                if (instance == null) {
                    instance = new DomainManager();
                }
            }
        }
        return instance;
    }

    public boolean updateUrls(List newUrls) {
        // 1. 基础校验
        if (newUrls == null || newUrls.isEmpty()) {
            return false;
        }
        synchronized (lock) {
            // 记录更新前的大小，用于后续对比
            int oldSize = urls.size();
            // 合并地址（确保新地址优先，且旧列表里的内容跟在后面）
            mergeUrls(newUrls);
            // 注意：这里 mergeUrls 之后 urls.size() 已经是合并后的大小了
            if (oldSize == urls.size()) {
                // An unchanged size means every new entry was already known; the list may still
                // have been reordered (for example [a,b] with new [b] becomes [b,a]), but index
                // and failedUrls stay as they were.
                return false;
            }
            // 3. 重置状态并下发
            index.set(0);
            applyDomain();
            failedUrls.clear();
            // 4. 写入缓存
            try {
                // Only the incoming list is cached, joined by commas, not the merged one.
                String data = TextUtils.join(",", newUrls);
                SdkPreferences.preferences.put(cacheKey, data);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("SdkDomainManager", "缓存失败");
            }

            return true;
        }
    }

    /**
     * 合并策略：新地址置顶，旧地址在后，严格去重
     */
    public final void mergeUrls(List<String> newUrls) {
        if (newUrls.isEmpty()){
            return;
        }

        // 保持插入顺序的合并列表
        List<String> mergedList = new ArrayList<>();

        // 使用 HashSet 维护已添加地址的集合，实现 O(1) 的查重
        Set<String> seen = new HashSet<>();

        // 1. 第一步：新地址强制置顶并去重
        for (String url : newUrls) {
            if (url != null && !seen.contains(url)) {
                mergedList.add(url);
                seen.add(url);
            }
        }

        // 2. 第二步：合并现有地址，仅保留不重复的项
        CopyOnWriteArrayList<String> currentList = this.urls;
        if (currentList != null && !currentList.isEmpty()) {
            for (String oldUrl : currentList) {
                if (oldUrl != null && !seen.contains(oldUrl)) {
                    mergedList.add(oldUrl);
                }
            }
        }

        // 3. 第三步：更新内存中的容器
        this.urls.clear();
        // Example: current [a,b] and new [b,c,b,null] give [b,c,a]; nulls and repeats in the new
        // list are dropped, and old entries already present are skipped.
        this.urls.addAll(mergedList);
    }


    public String getCurrentUrl() {
        // Returns null when no suffix is known yet; this check runs before the lock is taken.
        if (urls.isEmpty()) {
            return null;
        }
        synchronized (lock) {
            int i = index.get();
            if (i < 0 || i >= urls.size()) {
                index.set(0);
                i = 0;
            }
            return urls.get(i);
        }
    }

    public void applyDomain() {

        String baseUrl = getCurrentUrl();
        ServerConfig configLive = ServerConfig.getInstance();

        configLive.baseSuffix = baseUrl;
        // The suffix is concatenated with no separator added, so it must begin exactly where the
        // service prefix ends, for instance with a dot.
        configLive.issueGameUrl = "https://issue-game"+configLive.baseSuffix;
        configLive.issueUserUrl = "https://issue-user"+configLive.baseSuffix;
        configLive.issueChargeUrl = "https://issue-charge"+configLive.baseSuffix;
        configLive.sdkGameUrl = "https://sdk-game"+configLive.baseSuffix;
        configLive.sdkUserUrl = "https://sdk-user"+configLive.baseSuffix;

        configLive.h5SdkBaseUrl = "https://h5sdk" + configLive.baseSuffix;
        configLive.h5SdkHostUrl = configLive.h5SdkBaseUrl;
        configLive.h5SdkUrl = configLive.h5SdkHostUrl;
        configLive.noticeUrl = configLive.h5SdkHostUrl+"/pages/standard/qc_public_file/notice_external_link?sdk_platform=qc";

        GameSdkLogic.getInstance().appInitialized =true;

    }

    public final boolean switchUrl() {
        // Under lock, as updateUrls and the failed marks are.
        synchronized (lock) {
            int size = urls.size();
            int start = index.get();

            // 优先找一个没失败过的地址
            for (int i = 1; i <= size; i++) {
                // Probes the entries after start with wraparound, ending with start itself.
                // Example: size 3, start 0 and failedUrls holding entry 1 checks index 1, then
                // picks index 2. An empty list makes size 0 and the modulo throw
                // ArithmeticException.
                int nextIndex = (start + i) % size;
                String url = urls.get(nextIndex);
                if (!failedUrls.contains(url)) {
                    index.set(nextIndex);
                    applyDomain();
                    return true;
                }
            }

            // 全部失败，循环一次
            int nextIndex = (start + 1) % size;
            index.set(nextIndex);
            applyDomain();
            failedUrls.clear();
        }
        try {
            Thread.sleep(1000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        return true;
    }

}
