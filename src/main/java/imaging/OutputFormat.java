/*
 * Output formats; ImageProcessor starts with DEFAULT and can switch to YUV.
 */
package imaging;

public enum OutputFormat {
    DEFAULT, YUV
}
