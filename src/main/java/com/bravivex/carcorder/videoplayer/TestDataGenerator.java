package com.bravivex.carcorder.videoplayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Builds demo objects by reflection. Only int, long, float, double, String and boolean fields
 * declared on the class itself are set; the rest keep their defaults.
 */
public class TestDataGenerator {

    private static String randomImageUrl() {
        List<String> imageUrlList = new ArrayList<>();

        imageUrlList.add("https://pic.yefu365.com/upload/vod/20191216-1/9729a6bf30e333a56547fe31d65a121d.jpg");
        imageUrlList.add("https://pic.yefu365.com/upload/vod/20191216-1/9729a6bf30e333a56547fe31d65a121d.jpg");
        imageUrlList.add("https://pic.yefu365.com/upload/vod/20191216-1/9729a6bf30e333a56547fe31d65a121d.jpg");
        imageUrlList.add("https://pic.yefu365.com/upload/vod/20191216-1/9729a6bf30e333a56547fe31d65a121d.jpg");
        imageUrlList.add("https://pic.yefu365.com/upload/vod/20191216-1/9729a6bf30e333a56547fe31d65a121d.jpg");

        // nextInt(size) returns 0..size-1, and the list is never empty, so get never throws.
        int index = new Random().nextInt(imageUrlList.size());
        return imageUrlList.get(index);
    }

    private static String randomVideoUrl() {
        List<String> videoUrlList = new ArrayList<>();

        videoUrlList.add("http://vfx.mtime.cn/Video/2019/02/04/mp4/190204084208765161.mp4");
        videoUrlList.add("http://vfx.mtime.cn/Video/2019/03/21/mp4/190321153853126488.mp4");
        videoUrlList.add("http://vfx.mtime.cn/Video/2019/03/19/mp4/190319222227698228.mp4");

        int index = new Random().nextInt(videoUrlList.size());
        return videoUrlList.get(index);
    }

    public static <T> List<T> createList(Class<T> clz) {
        // Always asks for 10. Failed creations are dropped, so the list may be shorter.
        return createInstances(clz, 10);
    }

    /**
     * Creates an instance of the given class by filling all fields in with
     * random instances.
     *
     * @param clz      The {@link Class} type.
     * @param <T>      The sub type.
     * @return The created sub type instance.
     */
    public static <T> T createInstance(Class<T> clz) {
        T result = null;
        try {
            // Needs an accessible no-arg constructor. Any failure, including one inside
            // fillFields, is printed and null is returned.
            result = clz.newInstance();
            fillFields(result, clz);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Creates several instances.
     *
     * @param clz           The {@link Class} type.
     * @param numberOfItems Then number of items which should be created.
     * @param <T>           The sub-type.
     * @return The created instances.
     */
    public static <T> List<T> createInstances(Class<T> clz, int
            numberOfItems) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < numberOfItems; i++) {
            T instance = createInstance(clz);
            if (instance != null) {
                result.add(instance);
            }
        }

        return result;
    }

    /**
     * Fills the fields.
     *
     * @param instance The instance.
     * @param clz      The {@link Class}.
     * @param <T>      The type.
     * @throws IllegalAccessException
     */
    private static <T> void fillFields(Object instance, Class<T> clz) throws IllegalAccessException {

        // Inherited fields are not included, so superclass fields stay at defaults.
        Field[] fields = clz.getDeclaredFields();
        for (Field field : fields) {

            if (Modifier.isFinal(field.getModifiers())
                    || Modifier.isStatic(field.getModifiers())) {
                // ignore them
                continue;
            }

            Object value = randomValueFor(field);
            // Null means the type is not handled, so the field keeps its current value.
            if (value != null) {
                // Lets private fields be written too.
                field.setAccessible(true);
                field.set(instance, value);
            }
        }
    }

    /**
     * Determines the random value for a field.
     *
     * @param field Field
     * @return The created instance.
     */
    private static Object randomValueFor(Field field) {

        Object result = null;

        Class<?> type = field.getType();

        if (type == int.class || type == Integer.class) {
            result = new Random().nextInt(100);
        } else if (type == long.class || type == Long.class) {
            // The remainder lies in -9999..9999 before abs, so the result is 0..9999. Taking abs
            // after % also avoids the Long.MIN_VALUE case.
            result = Math.abs(new Random().nextLong() % 10000);
        } else if (type == float.class || type == Float.class) {
            // Returns a value in [0, 1).
            result = new Random().nextFloat();
        } else if (type == double.class || type == Double.class) {
            result = new Random().nextDouble();
        } else if (type == String.class) {
            // A name with "video", such as videoUrl, is left to the video branch below.
            if ((field.getName().toLowerCase().contains("img") || field.getName().toLowerCase().contains("url"))
                    && !field.getName().toLowerCase().contains("video")) {
                result = TestDataGenerator.randomImageUrl();
            } else if (field.getName().toLowerCase().contains("video")) {
                result = TestDataGenerator.randomVideoUrl();
            } else {
                // Name plus suffix 0..99, e.g. title_42.
                result = field.getName() + "_" + new Random().nextInt(100);

            }
        } else if (type == boolean.class || type == Boolean.class) {
            result = new Random().nextBoolean();
        }

        return result;
    }
}
