/*
 * Lets an object write itself to a given file, possibly throwing IOException.
 */
package com.alronia.io;

import java.io.File;
import java.io.IOException;

public interface Savable {

    void save(File file) throws IOException;

}
