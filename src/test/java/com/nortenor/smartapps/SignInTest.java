package com.nortenor.smartapps;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignInTest extends BackendTest {

    @Test
    public void signInShowsTheMembersAccounts() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        String screen = texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("1001-001") && screen.contains("$ 142.37") && screen.contains("$ 86.12"));
    }
}
