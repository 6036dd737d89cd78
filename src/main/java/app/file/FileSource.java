/*
 * Wraps a File in the generic SimpleResource type by passing it to the superclass constructor.
 */
package app.file;

import java.io.File;

import app.base.SimpleResource;

public class FileSource extends SimpleResource<File>{

    public FileSource(File data) {
        super(data);
    }
}
