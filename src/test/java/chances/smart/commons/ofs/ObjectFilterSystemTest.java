/*
 * Runs ObjectFilterSystem with MetaParam objects stored as JSON. Each object lives in a folder
 * named by the resolver, here the param name. Its attached files sit under that folder. Deleting
 * the object moves the folder into "cycle" instead of erasing it.
 */
package chances.smart.commons.ofs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chances.smart.commons.json.ObjectMapperHelper;
import chances.smart.commons.meta.MetaParam;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectFilterSystemTest {
    @TempDir
    File root;

    ObjectMapper mapper = ObjectMapperHelper.createObjectMapper();

    /**
     * The resolver maps an object, or its key, to its folder name. The persistence layer writes
     * and reads the object as JSON through the shared mapper.
     */
    private ObjectFilterSystem<MetaParam> createSystem() {
        ObjectFilterSystem<MetaParam> system = new ObjectFilterSystem<>();
        system.setRoot(root);
        system.setObjectPathResolver(new ObjectPathResolver<MetaParam>() {
            public String resolve(MetaParam t) {
                return t.getName();
            }

            public String resolveByKey(Serializable key) {
                return key.toString();
            }
        });
        system.setObjectPersistent(new ObjectPersistent<MetaParam>() {
            public void save(MetaParam t, Writer writer) throws IOException {
                mapper.writeValue(writer, t);
            }

            public MetaParam load(Reader reader) throws IOException {
                return mapper.readValue(reader, MetaParam.class);
            }
        });
        return system;
    }

    @Test
    void objectIsStoredWithItsFilesAndDeletedIntoCycle() throws IOException {
        ObjectFilterSystem<MetaParam> system = createSystem();
        MetaParam param = new MetaParam();
        param.setName("p1");
        param.setValue("v");
        // The object is stored under root/p1.
        system.save(param);

        assertEquals("v", system.load("p1").getValue());
        StringWriter writer = new StringWriter();
        system.copy("p1", writer);
        // copy streams the stored text, which equals what the mapper writes for the same param.
        assertEquals(mapper.writeValueAsString(param), writer.toString());

        // Attachments go under the object's own folder; the 2-byte input gives a 2-byte file.
        system.save("p1", "img/a.png", new ByteArrayInputStream(new byte[]{1, 2}));
        assertEquals(2, new File(root, "p1/img/a.png").length());
        system.delete("p1", "img/a.png");
        assertFalse(new File(root, "p1/img/a.png").exists());
        // An inner path that uses ".." to leave the object folder raises IOException.
        assertThrows(IOException.class, () -> system.getFile("p1", "../x"));

        // After delete, p1 is gone from the root and cycle/p1/index.json exists, so the object's
        // data file is index.json.
        system.delete(param);
        assertFalse(new File(root, "p1").exists());
        assertTrue(new File(root, "cycle/p1/index.json").exists());
    }
}
