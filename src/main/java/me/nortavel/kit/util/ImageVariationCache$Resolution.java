package me.nortavel.kit.util;

public enum ImageVariationCache$Resolution {
    LOW,
    HIGH;

    /**
     * 0 maps to LOW and any other value maps to HIGH. So toInt(fromInt(5)) is 1.
     */
    static ImageVariationCache$Resolution fromInt(int i) {
        switch (i) {
            case 0:
                return LOW;

            default:
                return HIGH;
        }
    }

    int toInt() {
        switch (this) {
            case LOW:
                return 0;

            default:
                return 1;
        }
    }
}
