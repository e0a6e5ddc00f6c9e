/*
 * Runs each RegisterActivity validator over strings it must accept and strings it must refuse,
 * through one helper, and checks how Common.TimeFormat rewrites two server timestamp forms.
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.function.Predicate;

/** RegisterActivity's validators and Common.TimeFormat (the notification times). */
public class ValidatorsTest {

    @Test
    public void nidNumberTakesOldNewAndLetterForms() {
        // Nine digits plus V or x pass, as do twelve digits beginning 1990 or 2000 and N with
        // seven digits; a 3990 start or a wrong length fails.
        check(RegisterActivity::isNidNumberValid,
                new String[]{"123456789V", "123456789x", "199012345678", "200012345678", "N1234567"},
                new String[]{"", "12345678V", "1234567890V", "123456789A", "399012345678", "19901234567",
                        "1990123456789", "NA123456", "N12345678"});
    }

    @Test
    public void mobileNumberIs07WithAKnownOperator() {
        // Prefixes 073, 074 and 079 fail, as do nine or eleven digits, a +94 prefix and a space.
        check(RegisterActivity::isMobilePhoneNumValid,
                new String[]{"0701234567", "0711234567", "0721234567", "0751234567", "0761234567", "0771234567", "0781234567"},
                new String[]{"", "0731234567", "0741234567", "0791234567", "077123456", "07712345678",
                        "771234567", "+94771234567", "077 123456"});
    }

    @Test
    public void landNumberIsTenDigitsOffMobileRange() {
        // An 07 start fails despite having ten digits, which keeps land numbers apart from mobile
        // ones.
        check(RegisterActivity::isLandPhoneNumValid,
                new String[]{"0112345678", "0212345678", "0312345678", "0412345678", "0812345678", "0912345678"},
                new String[]{"", "0712345678", "0012345678", "011234567", "01123456789", "1123456789", "011-2345678"});
    }

    @Test
    public void emailNeedsNameAtDomainDotPart() {
        check(RegisterActivity::isEmailValid,
                new String[]{"a@b.co", "nimal.perera@mail.example.lk"},
                new String[]{"", "nimal@mail", "nimal.mail.lk", "@mail.lk", "nimal@mail.", "nimal perera@mail.lk"});
    }

    @Test
    public void timeFormatReadsBothServerFormsAndKeepsOthers() {
        // Seconds are dropped and the year shortened to two digits: 13:45 becomes 01:45 PM.
        assertEquals("19-05-04 01:45 PM", Common.TimeFormat("2019-05-04 13:45:10"));
        assertEquals("19-05-04 08:05 AM", Common.TimeFormat("2019-05-04T08:05:00"));
        // Text that fits neither form comes back unchanged, and null stays null.
        assertEquals("yesterday", Common.TimeFormat("yesterday"));
        assertNull(Common.TimeFormat(null));
    }

    /**
     * Each message names its value, so the failing case in an array is pinpointed.
     */
    private static void check(Predicate<String> rule, String[] accepted, String[] refused) {
        for (String value : accepted) assertTrue("should accept " + value, rule.test(value));
        for (String value : refused) assertFalse("should refuse " + value, rule.test(value));
    }
}
