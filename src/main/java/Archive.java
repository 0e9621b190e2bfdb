/*
 * Reads an archive's files straight from numbered folders on disk, finding a group either by its
 * number or by matching the text of its name file. Every lookup goes through the private ids
 * helper, which lists a folder's numeric entries in ascending order. Reads end in getFile(check,
 * group, file), which returns null for a missing or unreadable file instead of throwing. The check
 * arguments are passed along but never read. No state is kept besides the archive's folder, so
 * each call reads the file system afresh.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

// An archive over a cache folder on disk: <cache root>/<archive id>/<group id>/<file id> holds each
// file's bytes; a file "name" beside them holds the group's name (UTF-8, no line end, may be empty).
final class Archive {

    private final File folder;

    Archive(File root, int archiveId) {
        folder = new File(root, String.valueOf(archiveId));
    }

    final byte[] getFile(int check, int group, int file) {
        File f = new File(new File(folder, String.valueOf(group)), String.valueOf(file));
        if (!f.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    final byte[] getGroupFile(int check, int group, int file) {
        return getFile(check, group, file);
    }

    final byte[] getFile(String groupName, int check, int file) {
        int group = getGroupId(groupName, check);
        return group == -1 ? null : getFile(check, group, file);
    }

    // A single-file id: the file of that id when the archive has one group, else file 0 of that group.
    final byte[] getFile(int check, int id) {
        // With exactly one group folder, id names a file inside it; with no groups or several, id
        // is taken as a group number and its file 0 is read.
        int[] groups = ids(folder);
        if (groups != null && groups.length == 1) {
            return getFile(check, groups[0], id);
        }
        return getFile(check, id, 0);
    }

    final byte[] getSingleFile(int check, int id) {
        return getFile(check, id);
    }

    final boolean requestFile(int group, int file, int check) {
        return getFile(check, group, file) != null;
    }

    final boolean requestSingleFile(int id, int check) {
        return getFile(check, id) != null;
    }

    final int[] getFileIds(byte check, int group) {
        return ids(new File(folder, String.valueOf(group)));
    }

    final int getFileCount(int group, byte check) {
        int[] files = getFileIds(check, group);
        return files == null ? 0 : files.length;
    }

    final int getGroupId(String name, int check) {
        int[] groups = ids(folder);
        // Groups are tried in ascending number, so the lowest-numbered group whose name matches
        // wins; a read error only skips that group.
        for (int i = 0; groups != null && i < groups.length; i++) {
            File f = new File(new File(folder, String.valueOf(groups[i])), "name");
            try {
                if (f.isFile() && new String(Files.readAllBytes(f.toPath()), "UTF-8").equals(name)) {
                    return groups[i];
                }
            } catch (IOException e) {
            }
        }
        return -1;
    }

    private static int[] ids(File dir) {
        // A folder that does not exist or cannot be listed gives null, not an empty array, so
        // callers check for null.
        String[] list = dir.list();
        if (list == null) {
            return null;
        }
        int[] ids = new int[list.length];
        int n = 0;
        for (int i = 0; i < list.length; i++) {
            try {
                // Entries that are not decimal numbers, such as the name file, are skipped; e.g.
                // entries "3", "name", "1" give [1, 3].
                ids[n] = Integer.parseInt(list[i]);
                n++;
            } catch (NumberFormatException e) {
            }
        }
        ids = Arrays.copyOf(ids, n);
        Arrays.sort(ids);
        return ids;
    }
}
