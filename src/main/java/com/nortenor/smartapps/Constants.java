package com.nortenor.smartapps;

/**
 * Central storage of Constants of various types
 *
 */
public class Constants
{

    public static class IntervalValues
    {
        /**
         * The value is in milliseconds: 5000 means the animation repeats every 5 seconds.
         */
        public static int repeatAnimationInterval = 5000;
    }


}
