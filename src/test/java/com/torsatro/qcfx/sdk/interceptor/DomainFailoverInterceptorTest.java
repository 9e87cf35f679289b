/*
 * Tests ApiClient's request routing against local SdkServer instances. Each API call takes its
 * base URL from a ServerConfig field at request time. When a domain is unreachable, failover walks
 * DomainManager's list and rewrites the field, until every entry has failed and a NetworkException
 * surfaces. The ServerConfig and DomainManager singletons are cleared before and after each test,
 * and every server made by server() is stopped afterwards.
 */
package com.torsatro.qcfx.sdk.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.exception.NetworkException;
import com.torsatro.qcfx.sdk.network.DomainManager;
import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.stub.SdkServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The network stack as ApiClient joins it (JsonConverterFactory, SignInterceptor,
 * DomainFailoverInterceptor) against server stand-ins on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainFailoverInterceptorTest {

    private final List<SdkServer> servers = new ArrayList<>();

    @Before
    public void freshConfig() {
        ServerConfig.instance = null;
        DomainManager.instance = null;
    }

    @After
    public void stopServers() {
        for (SdkServer server : servers) {
            server.stop();
        }
        ServerConfig.instance = null;
        DomainManager.instance = null;
    }

    private SdkServer server() throws IOException {
        // Each server gets the "target" folder as its root, and the list lets stopServers stop
        // every one.
        SdkServer server = new SdkServer(new File("target"));
        servers.add(server);
        return server;
    }

    /** A server that answers the four paths below with its own name as msg. */
    private SdkServer namedServer(String name) throws IOException {
        SdkServer server = server();
        for (String path : new String[]{"v1/sdk/sendSms", "v1/issue/platformSdkCancel", "v3/issue/dataReport", "v2/issue/createOrder"}) {
            // Each path answers code 200 with the server's name as msg, so a response's msg shows
            // which ServerConfig field served the call.
            server.endpoint(path, f -> "{\"code\":200,\"msg\":\"" + name + "\",\"data\":null}");
        }
        return server;
    }

    @Test
    public void eachUrlNameGoesToItsServerConfigField() throws IOException {
        ServerConfig config = ServerConfig.getInstance();
        config.sdkUserUrl = namedServer("sdk-user").url();
        config.issueUserUrl = namedServer("issue-user").url();
        config.issueGameUrl = namedServer("issue-game").url();
        config.issueChargeUrl = namedServer("issue-charge").url();

        // The four calls show the mapping: sendSms uses sdkUserUrl, cancelPlatformSdk
        // issueUserUrl, reportData issueGameUrl and createOrder issueChargeUrl.
        assertEquals("sdk-user", ApiClient.getInstance().sendSms("13800000000", "1").blockingFirst().getMsg());
        assertEquals("issue-user", ApiClient.getInstance().cancelPlatformSdk("t").blockingFirst().getMsg());
        assertEquals("issue-game", ApiClient.getInstance().reportData("", "", "").blockingFirst().getMsg());
        assertEquals("issue-charge", ApiClient.getInstance().createOrder(new HashMap<>()).blockingFirst().getMsg());
        // a field changed later is read on the next request
        config.sdkUserUrl = config.issueGameUrl;
        assertEquals("issue-game", ApiClient.getInstance().sendSms("13800000000", "1").blockingFirst().getMsg());
    }

    @Test
    public void failedDomainsAreSwitchedUntilNoneIsLeft() throws IOException {
        SdkServer first = server();
        SdkServer second = server();
        ServerConfig.getInstance().sdkUserUrl = first.url();
        // applyDomain puts "https://sdk-user" before each entry; "@127.0.0.1:PORT" keeps that on
        // this machine (user "sdk-user" at 127.0.0.1)
        String secondDomain = "@127.0.0.1:" + second.url().substring(second.url().lastIndexOf(':') + 1);
        // Both servers stop before any request, so the first URL, port 1 and the second's former
        // port all refuse connections.
        first.stop();
        second.stop();
        DomainManager domainManager = DomainManager.getInstance();
        domainManager.urls.addAll(Arrays.asList("@127.0.0.1:1", secondDomain));

        try {
            // blockingFirst rethrows the failure wrapped in a RuntimeException, whose cause is
            // checked below.
            ApiClient.getInstance().accountLogin("player1", "secret").blockingFirst();
            fail("no server is left");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof NetworkException);
        }
        // Index 1 and the field holding the second domain show that failover tried both entries in
        // order; failedUrls then holds every entry.
        assertEquals(1, domainManager.index.get());
        assertEquals("https://sdk-user" + secondDomain, ServerConfig.getInstance().sdkUserUrl);
        assertTrue(domainManager.failedUrls.containsAll(domainManager.urls));
    }
}
