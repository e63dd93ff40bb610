package unnamed;

// Asset configuration: suffix of every image path.
public class GameConfig {
    public static String imageSuffix = ".png";

    // fresh asset state for a new game: drop the images cached for the title screens
    public static void clearImageCache() {
        // Empties the whole cache, not only the title screen images.
        FontHolder.cache.clear();
    }
}
