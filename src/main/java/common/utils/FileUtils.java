package common.utils;

public class FileUtils {
}
