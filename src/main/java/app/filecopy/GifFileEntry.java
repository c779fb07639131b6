/*
 * One row of the folder listing built by loadDirectory, holding a selection flag the caller can
 * toggle. Entries order by name ignoring case, and this ordering is used to sort the folder and
 * file groups separately.
 */
package app.filecopy;

public class GifFileEntry implements Comparable<GifFileEntry> {
    private boolean selected = false;
    private String name;
    private Boolean directory;
    private String path;
    private String size;

    public GifFileEntry(String name, Boolean directory, String path, String date, String size) {
        this.name = name;
        this.directory = directory;
        this.path = path;
        this.size = size;
    }

    @Override
    public int compareTo(GifFileEntry e) {
        // Both branches compare lowercase names; a null own name throws IllegalArgumentException.
        if (this.directory) {
            if (this.name == null)
                throw new IllegalArgumentException();
            else
                return this.name.toLowerCase().compareTo(e.getName().toLowerCase());
        } else if (this.name == null)
            throw new IllegalArgumentException();
        return this.name.toLowerCase().compareTo(e.getName().toLowerCase());
    }

    public Boolean getDirectory() {
        return directory;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void toggleSelected() {
        this.selected = !this.selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }


}
