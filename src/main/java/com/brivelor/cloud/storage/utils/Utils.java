/*
 * Static helpers for the storage client: regular-expression checks on user input, URI-path
 * building, overflow-checked long arithmetic, a small hash mixer and unwrapping of grouped
 * operation failures. All fields are constants, so no helper keeps state between calls;
 * checkInitialize and getCurrentUserId read the client's global app id and current user instead.
 * path is the shared joiner that getUFEUri relies on to build its base prefix, and isEmpty decides
 * which segments path drops. Each validator reports a mismatch by returning false rather than
 * throwing.
 */
package com.brivelor.cloud.storage.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.brivelor.cloud.storage.FileHolder;
import com.brivelor.cloud.storage.Kii;
import com.brivelor.cloud.storage.KiiFile;
import com.brivelor.cloud.storage.KiiObject;
import com.brivelor.cloud.storage.KiiUser;
import com.brivelor.cloud.storage.exception.GroupOperationException;
import com.brivelor.cloud.storage.exception.app.BadRequestException;
import com.brivelor.cloud.storage.exception.app.ConflictException;
import com.brivelor.cloud.storage.exception.app.ForbiddenException;
import com.brivelor.cloud.storage.exception.app.NotFoundException;
import com.brivelor.cloud.storage.exception.app.UnauthorizedException;
import com.brivelor.cloud.storage.exception.app.UndefinedException;
import com.brivelor.cloud.storage.exception.system.SystemException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class Utils {
    /**
     * Starting value for hash; with PRIME_NUMBER, hash(h) is 37 * 23 + h = 851 + h, and int
     * overflow wraps silently.
     */
    public static final int SEED = 23;

    private static final int PRIME_NUMBER = 37;
    /**
     * Pattern.matches and matcher().matches() test the whole input, so patterns written without ^
     * or $, such as the phone and username ones, are still full-string checks.
     */
    private static final String KEY_PATTERN_REX = "^[a-zA-Z0-9._-]{1,64}$";
    private static final String KEY_PATTERN_GROUP_ID_REX = "^[a-z0-9._-]{1,30}$";
    private static final String PREFIX_THING_ID = "th.";
    private static final String PHONE_PATTERN_REX = "[\\+]?[0-9.-]+";
    private static final String GLOBAL_PHONE_PATTERN_REX = "^[\\+][0-9.-]+";
    private static final String LOCAL_PHONE_PATTERN_REX = "^[0-9]*$";
    /**
     * Printable ASCII from space (U+0020) to tilde (U+007E), 4 to 50 characters, so spaces are
     * allowed but any non-ASCII letter fails.
     */
    private static final String PASSWORD_PATTERN_REX = "^[\\u0020-\\u007E]{4,50}$";
    private static final String USERNAME_PATTERN_REX = "[a-zA-Z0-9-_\\.]{3,64}$";
    private static final String BUCKET_NAME_PATTERN_REX = "^[a-zA-Z0-9-_]{2,64}$";
    private static final String QUALIFIED_BUCKET_NAME_PATTERN_REX = "^(CRYPTO:)?([a-zA-Z0-9-_]{2,64})$";
    private static final String FILE_BUCKET_NAME_PATTERN_REX = "^[a-zA-Z0-9-_]{2,64}$";
    private static final String COUNTRY_PATTERN_REX = "^[A-Z]{2}$";
    private static final String VENDOR_THING_ID_PATTERN_REX = "[a-zA-Z0-9-_\\.]{1,200}";
    private static final String THING_GENERIC_FIELD_PATTERN_REX = "[a-zA-Z0-9-_\\. ]{0,100}";
    /**
     * In Java, \p{Print} is ASCII-only (graphic characters plus space), so this accepts 1 to 200
     * of those.
     */
    private static final String THING_PASSWORD_PATTERN_REX = "^\\p{Print}{1,200}$";
    /**
     * Identifier shape: first a letter or underscore, then letters, digits or underscores, with no
     * upper length bound; "_d1" passes, "1d" fails.
     */
    private static final String PUT_DISTANCE_INTO_PATTERN = "^[a-zA-Z_][a-zA-Z0-9_]*$";
    // Object ID must be 2 to 100 characters long and can contain a combination of alphabets, numerical digits (0-9), and '-', '_', '.'.
    private static final Pattern OBJECT_ID_PATTERN = Pattern.compile("^[a-zA-Z0-9-_\\.]{2,100}$");

    private static final int MAX_DISPLAY_NAME_LENGTH = 50;
    private static final int MIN_DISPLAY_NAME_LENGTH = 1;
    
    /**
     * Only the first char is title-cased and the rest is kept as is, so "hello world" becomes
     * "Hello world"; null and "" are returned unchanged.
     */
    public static String capitalize(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return str;
        }
        return new StringBuilder(strLen)
            .append(Character.toTitleCase(str.charAt(0)))
            .append(str.substring(1))
            .toString();
    }
    
    /**
     * For the "users" authority the third path segment decides: segments [u1, buckets, sync:b,
     * ...] give a KiiFile, anything else a KiiObject, and such URIs need at least three segments
     * or get(2) throws. Every other authority yields a KiiObject.
     */
    public static FileHolder createHolderByUri(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        if ("users".equals(uri.getAuthority())) {//check file or bucket
            if (pathSegments.get(2).startsWith("sync:")) {
                return KiiFile.createByUri(uri);
            } else {
                return KiiObject.createByUri(uri);
            }
        } else {
            return KiiObject.createByUri(uri);
        }
    }
    
    /**
     * The app id check comes first, so an uninitialized client reports that even when no user is
     * logged in.
     */
    public static void checkInitialize(boolean checkAppUser) {
        if (Kii.getAppId() == null) {
            throw new IllegalStateException("KiiClient is not initialized!");
        }
        
        if (checkAppUser && KiiUser.getCurrentUser() == null) {
            throw new IllegalStateException("No login user, please login first!");
        }
    }
    
    /**
     * Takes the last path segment of the current user's URI. With no logged-in user,
     * getCurrentUser() is null and this throws NullPointerException, so call checkInitialize(true)
     * first.
     */
    public static String getCurrentUserId() {
        return KiiUser.getCurrentUser().toUri().getLastPathSegment();
    }
    
    /**
     * Names are compared ignoring case and the first match's value is returned, or null when none
     * match; headers itself must not be null.
     */
    public static String getHeaderValueByName(Header[] headers, String name){
        for (Header header : headers) {
            if (name.equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }
        return null;
    }
    
    public static Uri getUFEUri(Uri uri) {
        String actualScope = path(Kii.getBaseURL(), "apps", Kii.getAppId(), "/");
        String ufeUrl = uri.toString().replace("kiicloud://", actualScope);
        return Uri.parse(ufeUrl);
    }
    
    public static int hash(int hashCode) {
        int result = SEED;
        result = PRIME_NUMBER * result + hashCode;
        return result;
    }
    
    public static int hash(String s) {
        return hash(s.hashCode());
    }
    
    /**
     * Strings count as empty when blank after trim, so "  " is empty; Map and List use isEmpty().
     * Any other non-null object, including arrays and sets, is never empty.
     */
    public static boolean isEmpty(final Object obj) {
        if (obj == null) {
            return true;
        }
    
        boolean empty = false;
        if (obj instanceof String) {
            empty = ((String)obj).trim().length() == 0;
        } else if (obj instanceof Map) {
            empty = ((Map<?, ?>)obj).isEmpty();
        } else if (obj instanceof List) {
            empty = ((List<?>)obj).isEmpty();
        }
    
        return empty;
    }
    
    /**
     * Check if the ID is THING_ID
     * 
     * @param id THING_ID, USER_ID, Object ID
     * @return {@code true} if THING, {@code false} otherwise
     */
    public static boolean isThingID(String id) {
        // The emptiness check rejects null and blank ids before startsWith would be called on
        // them.
        if (isEmpty(id)) {
            return false;
        }
        
        return id.startsWith(PREFIX_THING_ID);
    }
    
    public static boolean isValidObjectID(String objectId) {
        // Uses the precompiled pattern, whereas the validate methods recompile their regex on each
        // Pattern.matches call.
        return OBJECT_ID_PATTERN.matcher(objectId).matches();
    }
    
    /**
     * getBytes() encodes with the platform default charset, so the count depends on it; under
     * UTF-8, "é" counts as 2.
     */
    public static int lengthInBytes(String str) {
        return str.getBytes().length;
    }
    
    /**
     * Nested Object[] segments are joined recursively first, and null or blank segments are
     * skipped via isEmpty. A "/" is inserted only when neither side already has one, so path("a",
     * null, "b/", "c") gives "a/b/c", while "a/" then "/b" gives "a//b". Non-string segments are
     * added through their toString().
     */
    public static String path(Object... segments) {
        StringBuilder derived = new StringBuilder();
        boolean first = true;
        for (Object segment : segments) {
            if (segment instanceof Object[]) {
                segment = path((Object[])segment);
            }
            if (!isEmpty(segment)) {
                if (first) {
                    derived.append(segment);
                    first = false;
                } else {
                    if (!derived.toString().endsWith("/")
                        && !segment.toString().startsWith("/")) {
                        derived.append("/");
                    }
                    derived.append(segment);
                }
            }
        }
        
        return derived.toString();
    }
    
    /**
     * Attempt to calculate a+b but throwing exception if there is an issue with
     * the calculation, such as an underflow or overflow of a long in which case
     * an ArithmeticException is thrown
     * 
     * @param a first value for the addition
     * @param b second value for the addition
     * @return The calculated sum
     * @throws ArithmeticException if an unexpected error occurred during the
     *             calculation.
     */
    public static final long safeAdd(long a, long b) throws ArithmeticException {
        // For b > 0 the bound Long.MAX_VALUE - b cannot itself overflow, and for b <= 0
        // Long.MIN_VALUE - b cannot either, so each comparison is free of wrapping. For example,
        // safeAdd(Long.MAX_VALUE, 1) throws because MAX_VALUE exceeds MAX_VALUE - 1.
        if (b > 0) {
            if (a > Long.MAX_VALUE - b) {
                throw new ArithmeticException("Addition of " + a + " and " + b
                        + " result in long overflow");
            }
        } else {
            if (a < Long.MIN_VALUE - b) {
                throw new ArithmeticException("Addition of " + a + " and " + b
                        + " result in long overflow");
            }
        }
        return a + b;
    }
    
    /**
     * Attempt to calculate a*b but throwing exception if there is an issue with
     * the calculation, such as an underflow or overflow of a long in which case
     * an ArithmeticException is thrown
     * 
     * @param a first value for the multiplication
     * @param b second value for the multiplication
     * @return The calculated product
     * @throws ArithmeticException if an unexpected error occurred during the
     *             calculation.
     */
    public static final long safeMultiply(long a, long b) throws ArithmeticException {
        // For positive b the allowed range of a is [MIN/b, MAX/b], so b = 2 permits about ±4.6e18.
        // For b below -1, dividing by a negative swaps the bounds. b == -1 is handled separately
        // because only MIN_VALUE * -1 overflows, and MIN_VALUE / -1 would itself overflow. b == 0
        // needs no check.
        if (b > 0) {
            if (a > Long.MAX_VALUE / b || a < (Long.MIN_VALUE) / b) {
                throw new ArithmeticException("Multiplication of "+a+" and "+b+" result in long overflow");
            }
        } else if (b < -1) {
            if (a > (Long.MIN_VALUE) / b || a < (Long.MAX_VALUE) / b) {
                throw new ArithmeticException("Multiplication of "+a+" and "+b+" result in long overflow");
            }
        } else if (b == -1) {
            if (a == Long.MIN_VALUE) {
                throw new ArithmeticException("Multiplication of "+a+" and "+b+" result in long overflow");
            }
        }
        return a * b;
    }
    
    /**
     * Never returns normally. A cause of one of the listed types is rethrown as that type; any
     * other cause, including null, becomes a SystemException wrapping e, which must be unchecked
     * since it is not declared.
     */
    public static void throwException(GroupOperationException e)
        throws BadRequestException, IOException, ConflictException, ForbiddenException,
            NotFoundException, UnauthorizedException, UndefinedException {
        Throwable cause = e.getCause();
        if (cause instanceof BadRequestException) {
            throw (BadRequestException)cause;
        } else if (cause instanceof ConflictException) {
            throw (ConflictException)cause;
        } else if (cause instanceof ForbiddenException) {
            throw (ForbiddenException)cause;
        } else if (cause instanceof NotFoundException) {
            throw (NotFoundException)cause;
        } else if (cause instanceof UnauthorizedException) {
            throw (UnauthorizedException)cause;
        } else if (cause instanceof UndefinedException) {
            throw (UndefinedException)cause;
        } else if (cause instanceof IOException) {
            throw (IOException)cause;
        } else {
            throw new SystemException(SystemException.Reason.__UNKNOWN__.toString(), e, SystemException.Reason.__UNKNOWN__);
        }
    }
    
    public static boolean validateBucketName(String bucketName) {
        return Pattern.matches(BUCKET_NAME_PATTERN_REX, bucketName);
    }
    
    public static boolean validateCalculatedDistance(String calculatedDistance) {
        return Pattern.matches(PUT_DISTANCE_INTO_PATTERN, calculatedDistance);
    }
    
    /**
     * Exactly two uppercase ASCII letters, so "JP" passes and "jp" fails.
     */
    public static boolean validateCountry(String country) {
        return Pattern.matches(COUNTRY_PATTERN_REX, country);
    }
    
    /**
     * Rejects null and "" first. Length counts UTF-16 chars, so 1 to 50 are accepted, and
     * whitespace-only names pass.
     */
    public static boolean validateDisplayname(String displayname) {
        if (TextUtils.isEmpty(displayname)) {
            return false;
        }
    
        int length = displayname.length();
        if (length < MIN_DISPLAY_NAME_LENGTH || length > MAX_DISPLAY_NAME_LENGTH) {
            return false;
        }

        return true;
    }
    
    public static boolean validateEmail(String email) {
        // Delegates to Android's built-in email address pattern.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    
    /**
     * Fails unless the name is 2 to 64 letters, digits, '-' or '_' and also contains neither "./"
     * nor "../".
     */
    public static boolean validateFileBucketName(String fileBucketName) {
        if (!Pattern.matches(FILE_BUCKET_NAME_PATTERN_REX, fileBucketName)
            || fileBucketName.matches(".*\\.\\./.*")
            || fileBucketName.matches(".*\\./.*")) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Null or "" is rejected up front; otherwise a leading "+" followed by digits, dots or hyphens
     * is required, so "+81-3.1234" passes and "03-1234" fails.
     */
    public static boolean validateGlobalPhone(String globalPhone) {
        if (TextUtils.isEmpty(globalPhone)) {
            return false;
        }
    
        return Pattern.matches(GLOBAL_PHONE_PATTERN_REX, globalPhone);
    }
    
    public static boolean validateGroupID(String groupID) {
        // Allows only lowercase letters, digits, '.', '_' and '-', 1 to 30 chars, which is
        // stricter than validateKey's mixed-case 1 to 64.
        return Pattern.matches(KEY_PATTERN_GROUP_ID_REX, groupID);
    }
    
    public static boolean validateKey(String key) {
        return Pattern.matches(KEY_PATTERN_REX, key);
    }
    
    /**
     * The * quantifier accepts zero digits, so "" returns true, unlike the other phone checks.
     */
    public static boolean validateLocalPhoneNumber(String localNumber) {
        return Pattern.matches(LOCAL_PHONE_PATTERN_REX, localNumber);
    }
    
    public static boolean validatePassword(String password) {
        return Pattern.matches(PASSWORD_PATTERN_REX, password);
    }
    
    /**
     * The "+" is optional here, so both "+81-3" and "03-1234" pass; at least one digit, dot or
     * hyphen must follow it.
     */
    public static boolean validatePhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
    
        return Pattern.matches(PHONE_PATTERN_REX, phone);
    }
    
    /**
     * Accepts an optional, case-sensitive "CRYPTO:" prefix before a plain bucket name:
     * "CRYPTO:photos" passes, "crypto:photos" fails.
     */
    public static boolean validateQualifiedBucketName(String bucketName) {
        return Pattern.matches(QUALIFIED_BUCKET_NAME_PATTERN_REX, bucketName);
    }
    
    public static boolean validateThingGenericField(String input) {
        // Zero to 100 characters with spaces allowed, so "" is valid.
        return Pattern.matches(THING_GENERIC_FIELD_PATTERN_REX, input);
    }
    
    public static boolean validateThingPassword(String password) {
        return Pattern.matches(THING_PASSWORD_PATTERN_REX, password);
    }
    
    public static boolean validateUsername(String username) {
        return Pattern.matches(USERNAME_PATTERN_REX, username);
    }
    
    public static boolean validateVendorThingID(String vendorThingID) {
        return Pattern.matches(VENDOR_THING_ID_PATTERN_REX, vendorThingID);
    }
}
