/*
 * Keeps text documents as '.tmp' files in one directory. Names are built by tempName, which can
 * add the store's prefix. save, exists and load must therefore get the same name and flag to reach
 * the same file. FileReader and FileWriter use the platform default charset.
 */
package app.content.sync;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;

public class FileStore {
    private final String prefix;
    private final File dir;

    public FileStore(File storeDirectory, String prefix) {
        this.dir = storeDirectory;
        this.prefix = prefix;
    }

    /**
     * Every line, the last one included, ends with '\n'. So 'a\r\nb' reads back as 'a\nb\n', and
     * an empty file gives an empty string.
     */
    private static String readFile(Reader fileReader) throws IOException {
        BufferedReader br = new BufferedReader(fileReader);
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } finally {
            br.close();
        }

        return sb.toString();
    }

    private static void writeFile(File dir, String name, String data) throws IOException {
        File location = new File(dir, name);
        FileWriter writer = new FileWriter(location);
        try {
            writer.write(data);
        } finally {
            writer.close();
        }
    }

    /**
     * The prefix goes after the name. For example, name 'config' with prefix '_a' gives
     * 'config_a.tmp' when internal and 'config.tmp' otherwise.
     */
    private String tempName(String name, boolean internal) {
        return (internal ? name + prefix : name) + ".tmp";
    }

    /**
     * The parameter hides the field. File names must start with this argument, ignoring case, and
     * are not matched against the store's own prefix.
     */
    public void deleteTemps(final String prefix) {
        final String filter = prefix.toLowerCase();
        File[] temps = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                name = name.toLowerCase();
                return name.endsWith(".tmp") && name.startsWith(filter);
            }
        });

        if (temps == null) return;
        for (File temp : temps) {
            if (!temp.delete()) temp.deleteOnExit();
        }
    }

    public boolean save(String name, String content, boolean appendPrefix) {
        try {
            // Null content writes nothing yet still returns true. Any failure, including an
            // unchecked one, returns false.
            if (content != null) {
                writeFile(dir, tempName(name, appendPrefix), content);
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    public boolean exists(String name, boolean internal) {
        return new File(dir, tempName(name, internal)).exists();
    }

    public String load(String name, boolean appendPrefix) {
        File external = new File(dir, tempName(name, appendPrefix));
        String content;
        try {
            content = readFile(new FileReader(external));
        } catch (IOException e) {
            return null;
        }
        return content;
    }
}
