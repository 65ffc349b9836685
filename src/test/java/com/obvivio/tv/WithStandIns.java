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

    /** The accounts that most tests use: 20001 (password pass01) and its friend 20002 (pass02). */
    public static void twoFriends() {
        Servers.createAccount("20001", "pass01");
        Servers.createAccount("20002", "pass02");
        Servers.befriend("20001", "20002");
    }

    @AfterClass
    public static void stopServers() {
        Servers.stop();
    }
}
