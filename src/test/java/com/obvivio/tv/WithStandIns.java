package com.obvivio.tv;

import com.obvivio.stubs.Servers;

import org.junit.AfterClass;
import org.junit.Before;

/** What the tests against the stand-in servers share: started and emptied before each test, stopped after the class. */
public abstract class WithStandIns {

    @Before
    public void startServers() {
        Servers.start();
        Servers.reset();
    }

    @AfterClass
    public static void stopServers() {
        Servers.stop();
    }
}
