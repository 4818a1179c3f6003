/*
 * Hands out Persistent values, each bound to one file and differing only in how bytes are decoded
 * and encoded. Reads and writes lock on the interned absolute path, so separate instances for the
 * same file exclude each other within the process. The asynchronous set runs the synchronous write
 * on the shared file executor, then calls the optional callback.
 */
package com.squareup.persistent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import shadow.com.google.gson.Gson;

/**
 * {@link Persistent} values kept whole in plain files: bytes as they are, strings in UTF-8 and
 * JSON through Gson. A write goes to a temporary file beside the target, then replaces it.
 */
public final class FilePersistentFactory implements PersistentFactory {
  private final Gson gson;
  private final Executor fileExecutor;

  public FilePersistentFactory(Gson gson, Executor fileExecutor) {
    this.gson = gson;
    this.fileExecutor = fileExecutor;
  }

  @Override public Persistent<byte[]> getByteFile(File file) {
    return new FilePersistent<byte[]>(file) {
      @Override byte[] decode(byte[] bytes) {
        return bytes;
      }

      @Override byte[] encode(byte[] value) {
        return value;
      }
    };
  }

  @Override public Persistent<String> getStringFile(File file) {
    return new FilePersistent<String>(file) {
      @Override String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
      }

      @Override byte[] encode(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
      }
    };
  }

  @Override public <T> Persistent<T> getJsonFile(File file, final Class<T> type) {
    return new FilePersistent<T>(file) {
      @Override T decode(byte[] bytes) {
        return gson.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
      }

      @Override byte[] encode(T value) {
        return gson.toJson(value, type).getBytes(StandardCharsets.UTF_8);
      }
    };
  }

  private abstract class FilePersistent<T> implements Persistent<T> {
    private final File file;

    FilePersistent(File file) {
      this.file = file;
    }

    abstract T decode(byte[] bytes);

    abstract byte[] encode(T value);

    @Override public T getSynchronous() {
      // Interning yields one String object per path, so every FilePersistent for that path
      // synchronizes on the same monitor.
      synchronized (file.getAbsolutePath().intern()) {
        // A missing file reads as null, which matches a write of null deleting the file.
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
          // The buffer is sized from the file length; the loop repeats because one read may return
          // fewer bytes, and it stops early if the stream ends.
          byte[] bytes = new byte[(int) file.length()];
          int read = 0;
          while (read < bytes.length) {
            int n = in.read(bytes, read, bytes.length - read);
            if (n < 0) break;
            read += n;
          }
          return decode(bytes);
        } catch (IOException e) {
          throw new RuntimeException("Cannot read " + file, e);
        }
      }
    }

    @Override public void setSynchronous(T value) {
      synchronized (file.getAbsolutePath().intern()) {
        if (value == null) {
          file.delete();
          return;
        }
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        // The new content goes to a file named with a .tmp suffix beside the target, so a failed
        // write leaves the previous content in place.
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
          out.write(encode(value));
        } catch (IOException e) {
          throw new RuntimeException("Cannot write " + file, e);
        }
        if (!tmp.renameTo(file)) {
          throw new RuntimeException("Cannot replace " + file);
        }
      }
    }

    @Override public void set(final T value, final Runnable onSaved) {
      fileExecutor.execute(() -> {
        setSynchronous(value);
        // Runs on the executor thread only after the write returns; if the write throws, onSaved
        // is never called.
        if (onSaved != null) onSaved.run();
      });
    }
  }
}
