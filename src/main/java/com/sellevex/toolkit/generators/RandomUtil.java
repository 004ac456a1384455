package com.sellevex.toolkit.generators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Provides some static convenience methods to creates random values.
 *
 */
public class RandomUtil {

    /**
     * The source of randomness
     */
    private static Random sRandom = new Random();

    /**
     * Generate a random {@code boolean}
     *
     * @return The randomly generated {@code boolean}
     */
    public static boolean randomBoolean() {
        return sRandom.nextBoolean();
    }

    /**
     * Generate a random {@code int} from {@code Integer.MIN_VALUE} to {@code Integer.MAX_VALUE} (inclusive)
     *
     * @return The randomly generated {@code int}
     */
    public static int randomInt() {
        return sRandom.nextInt();
    }

    /**
     * Generate a random {@code int} from min (inclusive) to max (inclusive)
     *
     * @param min The min value
     * @param max The max value
     * @return The randomly generated {@code int}
     */
    public static int randomInt(int min, int max) {
        // gah it is so non inclusive, we need to add 1 to the max value
        return sRandom.nextInt((max - min) + 1) + min;
    }

    /**
     * Generate a random {@code long} from 0 (inclusive) to bound (exclusive)
     *
     * @param bound The upper bound
     * @return The randomly generated {@code long}
     */
    private static long randomLong(long bound) {
        // only non-negative values allowed
        while (true) {
            // Shifting left then unsigned right clears the sign bit, so bits is always in
            // 0..Long.MAX_VALUE; for example -1 becomes Long.MAX_VALUE.
            long bits = sRandom.nextLong() << 1 >>> 1;
            long value = bits % bound;
            // The sum goes negative only when bits falls in the last, incomplete block of bound
            // values. That draw is rejected and retried so every result stays equally likely, as
            // in Random.nextInt(int). bound must be positive, and zero throws ArithmeticException
            // from the modulo.
            if (bits - value + (bound - 1) >= 0) return value;
        }
    }

    /**
     * Generate a random {@code long} from {@code Long.MIN_VALUE} to {@code Long.MAX_VALUE} (inclusive)
     *
     * @return The randomly generated {@code long}
     */
    public static long randomLong() {
        return sRandom.nextLong();
    }

    /**
     * Generate a random {@code long} from min (inclusive) to max (inclusive)
     *
     * @param min The min value
     * @param max The max value
     * @return The randomly generated {@code long}
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static long randomLong(long min, long max) {
        // Adding 1 makes max inclusive: min 10 and max 20 give bound 11, so results are 10..20.
        // The span max - min + 1 must fit in a positive long.
        return randomLong((max - min) + 1) + min;
    }

    /**
     * Generate a random {@code float} greater than or equals to 0.0 and less than 1.0
     *
     * @return The randomly generated {@code float}
     */
    public static float randomFloat() {
        return sRandom.nextFloat();
    }

    /**
     * Generate a random {@code float} from min (inclusive) to max (exclusive)
     *
     * @param min The min value
     * @param max The max value
     * @return The randomly generated {@code float}
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static float randomFloat(float min, float max) {
        // Max is exclusive because randomFloat() is below 1: min 2 and max 5 give values in [2,
        // 5).
        return randomFloat() * (max - min) + min;
    }

    /**
     * Generate a random {@code double} greater than or equals to 0.0 and less than 1.0
     *
     * @return The randomly generated {@code double}
     */
    public static double randomDouble() {
        return sRandom.nextDouble();
    }

    /**
     * Generate a random {@code double} from min (inclusive) to max (exclusive)
     *
     * @param min The min value
     * @param max The max value
     * @return The randomly generated {@code double}
     */
    public static double randomDouble(double min, double max) {
        // Same scaling as randomFloat(min, max), so max is exclusive.
        return randomDouble() * (max - min) + min;
    }

    /**
     * Generate a random lower case string
     * @param length the length of the generated string
     * @return The generated string
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < length; i++) {
            int randomIndex = sRandom.nextInt(letters.length());
            char c = letters.charAt(randomIndex);
            sb.append(c);
        }
        // Letters are drawn in upper case and converted once at the end, so the result is always
        // lower case.
        return sb.toString().toLowerCase();
    }

    public static String randomString(int length, boolean upperCase)
    {
        // randomString(length) is already lower case, so only the upper-case branch changes
        // anything.
        return upperCase ? randomString(length).toUpperCase() : randomString(length).toLowerCase();
    }

    /**
     * Generate a random lower case string
     * @return The generated string
     * @see #randomString(int)
     */
    public static String randomString() {
       return randomString(randomInt(0, Byte.MAX_VALUE));
    }

    public static String randomString(boolean upperCase) {
        int length = randomInt(0, Byte.MAX_VALUE);
        return upperCase ? randomString(length).toUpperCase() : randomString(length).toLowerCase();
    }

    /**
     * Generate a random upper case alphanumeric string
     * @param length the length of the generated string
     * @return The generated string
     */
    public static String randomAlphaNumericString(int length) {
        StringBuilder sb = new StringBuilder(length);
        // 36 symbols. Digits are unaffected by the case conversion in the overloads below.
        String letters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < length; i++) {
            int randomIndex = sRandom.nextInt(letters.length());
            char c = letters.charAt(randomIndex);
            sb.append(c);
        }
        return sb.toString();
    }

    public static String randomAlphaNumericString(int length, boolean upperCase)
    {
        return upperCase ? randomAlphaNumericString(length).toUpperCase() : randomAlphaNumericString(length).toLowerCase();
    }

    /**
     * Generate a random upper case alphanumeric string
     * @return The generated string
     * @see #randomAlphaNumericString(int)
     */
    public static String randomAlphaNumericString() {
        return randomAlphaNumericString(randomInt(0, Byte.MAX_VALUE));
    }

    public static String randomAlphaNumericString(boolean upperCase) {
        int length = randomInt(0, Byte.MAX_VALUE);
        return upperCase ? randomAlphaNumericString(length).toUpperCase() : randomAlphaNumericString(length).toLowerCase();
    }

    public static String randomIntString() {
        return Integer.toString(randomInt());
    }

    /**
     * Generate a {@link Date}
     *
     * @return the date
     */
    public static Date randomDate() {
        // Any long counts as milliseconds from the epoch, so the date can be very far in the past
        // or future.
        return new Date(randomLong());
    }

    /**
     * Return a calendar based on a random long.
     *
     * @return the randomly generated {@link Calendar}
     */
    public static Calendar randomCalendar() {
        // Uses the default time zone and locale; only the instant is randomized.
        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(randomLong());
        return calendar;
    }

    /**
     * Not implemented yet, always throws.
     *
     * @throws InternalError always
     */
    @SuppressWarnings("unused")
    public static Calendar randomCalendar(final Calendar ref, final boolean uBefore) {
        throw new InternalError("Not yet implemented");
    }

    /**
     * Return a new date from a ref date
     * @param ref
     * @param before true ref before the random new date
     * @return Date
     */
    public static Date randomDate(final Date ref, final boolean before) {
        final long refMs = ref.getTime();
        Date newDate;
        if (before)
        {
            newDate = new Date(refMs + randomLong(1, refMs-1));
        } else {
            newDate = new Date(refMs - randomLong(1, refMs));
        }
        return newDate;
    }

    /**
     * Latitude and longitude pair
     */
    private static class Coordinates {
        public int lat;
        public int lng;
    }

    /**
     * Not implemented yet, always throws.
     *
     * @throws InternalError always
     */
    @SuppressWarnings("unused")
    public static Coordinates randomCoordinates(final String s) {
        throw new InternalError("Not yet implemented");
    }

    /**
     * Not implemented yet, always throws.
     *
     * @throws InternalError always
     */
    @SuppressWarnings("unused")
    public static Coordinates randomCoordinates() {
        throw new InternalError("Not yet implemented");
    }

    public static <T> T randomObject(final List<T> objects)
    {
        // An empty list returns null, not an exception.
        T task = null;
        int nbrObjects = objects.size();
        if ( nbrObjects > 0) {
            // Both bounds are inclusive, so the index covers 0..size-1.
            int random = RandomUtil.randomInt(0, nbrObjects - 1);
            task = objects.get(random);
        }
        return task;
    }

    @SuppressWarnings("unused")
    public static <T> T randomObject(T... objects){
        // No arguments gives an empty list, and so a null result.
        return randomObject(Arrays.asList(objects));
    }

    @SuppressWarnings("unused")
    public static <T> List<T> randomUniqueObject(final List<T> objects, final int minNumber, final int maxNumber)
    {
        List<T> result = null;
        // nbr draws are made, but duplicates collapse in the set. The result can be shorter than
        // minNumber, and its order follows the HashSet, not the input. An empty objects list makes
        // randomInt(0, -1) throw IllegalArgumentException.
        int nbr = randomInt(minNumber, maxNumber);
        Set<T> set = new HashSet<>(nbr);
        for (int index = 0; index < nbr; index++)
        {
            set.add(objects.get(randomInt(0, objects.size()-1)));
        }
        result = new ArrayList<>(set);
        return result;
    }

    /**
     * Create a random {@link Date} between two {@link GregorianCalendar}({@link Date})
     * @param minDate The min date
     * @param maxDate the max date
     * @return the randomly generated {@link Date}
     */
    @SuppressWarnings("unused")
    public static Date randomDate(final GregorianCalendar minDate, final GregorianCalendar maxDate) {
        final long minTime = minDate.getTimeInMillis();
        final long maxTime = maxDate.getTimeInMillis();
        // Both endpoints are inclusive, because randomLong(min, max) adds 1 to the span.
        final Date randomDate = new Date(randomLong(minTime, maxTime));
        return randomDate;
    }

    /**
     * Create a random {@link Calendar} between two {@link Calendar}
     * @param minDate The min date
     * @param maxDate the max date
     * @return the randomly generated {@link GregorianCalendar}
     */
    @SuppressWarnings("unused")
    public static GregorianCalendar randomCalendar(final Calendar minDate, final Calendar maxDate) {
        final long minTime = minDate.getTimeInMillis();
        final long maxTime = maxDate.getTimeInMillis();
        final GregorianCalendar randomCalendar = new GregorianCalendar();
        // Both endpoints are inclusive; the default time zone applies to the returned calendar.
        randomCalendar.setTimeInMillis(randomLong(minTime, maxTime));
        return randomCalendar;
    }

}
