package me.nortavel.kit.model;

public class Duration {

    public static int MILLIS_PER_MINUTE = 60 * 1000;
    public static int MILLIS_PER_HOUR =  MILLIS_PER_MINUTE * 60;
    public static int MILLIS_PER_DAY =  MILLIS_PER_HOUR * 24;

    private long millis = 0;

    public Duration(){

    }

    /**
     * Creates Duration from a specified number of days, hours, minutes and milliseconds
     * @param days a number of days
     * @param hours a number of hours
     * @param minutes a number of minutes
     * @param milliseconds a number of milliseconds
     */
    public Duration(int days, int hours, int minutes, int milliseconds){
        // The long casts avoid int overflow. For example, 30 days is 2,592,000,000 ms. (1, 2, 3,
        // 4) gives 86,400,000 + 7,200,000 + 180,000 + 4 = 93,780,004.
        millis = (long) days * MILLIS_PER_DAY + (long) hours * MILLIS_PER_HOUR + (long) minutes * MILLIS_PER_MINUTE + milliseconds;
    }
}
