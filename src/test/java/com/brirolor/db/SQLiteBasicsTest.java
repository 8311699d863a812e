/*
 * Exercises SQLiteBasics on a temporary folder: insert, paged and filtered queries, partial and
 * conditional updates, a two-table view, deletes, SQLite-assigned string ids, tables never
 * created, and when the upgrade listener fires. setUp opens test.db at version 1 through init, and
 * a test may call init again with another name or version.
 */
package com.brirolor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirolor.db.annotation.Column;
import com.brirolor.db.annotation.Table;
import com.brirolor.db.annotation.View;
import com.brirolor.db.annotation.ViewTable;
import com.brirolor.db.utils.quary.Where;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * SQLiteBasics is a process singleton that remembers which tables exist per entity class, so each
 * test opens a fresh file and uses entity classes of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteBasicsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The shared instance from get(); each test's init points it at that test's folder.
     */
    private final SQLiteBasics db = SQLiteBasics.get();

    /**
     * The id is a String yet autoincrement, so SQLite fills it and it reads back as text such as
     * "3".
     */
    @Table(name = "Item")
    public static class Item {
        @Column(name = "id", isId = true, isAutoIncrement = true)
        String id;
        @Column(name = "name")
        String name;
        @Column(name = "ownerId")
        int ownerId;
        @Column(name = "done")
        boolean done;

        public Item() {
        }

        Item(String name, int ownerId, boolean done) {
            this.name = name;
            this.ownerId = ownerId;
            this.done = done;
        }
    }

    @Table(name = "Owner")
    public static class Owner {
        @Column(name = "ownerKey", isId = true)
        int ownerKey;
        @Column(name = "ownerName", property = "NOT NULL")
        String ownerName;
    }

    /**
     * Rows of this view carry a whole Item plus ownerName; the query below names columns of both
     * Item and Owner.
     */
    @View(classes = Owner.class)
    public static class OwnedItem {
        @ViewTable
        Item item;
        @Column(name = "ownerName")
        String ownerName;
    }

    /**
     * Ghost is never inserted, so its table is never created; GhostView over it covers the same
     * case for views.
     */
    @Table(name = "Ghost")
    public static class Ghost {
        @Column(name = "id", isId = true)
        String id;
    }

    @View(classes = Ghost.class)
    public static class GhostView {
        @Column(name = "id")
        String id;
    }

    @Table(name = "Record")
    public static class Record {
        @Column(name = "id", isId = true, isAutoIncrement = true)
        String id;
        @Column(name = "note")
        String note;
    }

    /**
     * Each call reinitialises the shared instance on a file in this test's folder with the given
     * name, version and listener, which may be null.
     */
    private void init(String name, int version, DatabaseConfig.OnSQLiteUpgradeListener listener) {
        db.init(RuntimeEnvironment.getApplication(), DatabaseConfig.builder()
                .setDbPath(folder.getRoot().getPath()).setDbName(name).setDbVersion(version)
                .setOnSQLiteUpgradeListener(listener));
    }

    @Before
    public void setUp() {
        init("test.db", 1, null);
    }

    @Test
    public void insertQueryUpdateDeleteAndView() {
        // Ids follow insert order: b is 1, a is 2, c is 3.
        db.insert(Arrays.asList(new Item("b", 1, false), new Item("a", 1, true), new Item("c", 2, false)));
        Owner owner = new Owner();
        owner.ownerKey = 1;
        owner.ownerName = "Ann";
        db.insert(owner);

        // Only b and a have ownerId 1. Passing true sorts descending, as id 3 coming first below
        // shows, giving b then a; limit(1, 1) skips one row and keeps one, leaving a.
        List<Item> page = db.quary(Item.class).where(Where.b("ownerId", "=", 1))
                .orderBy("name", true).limit(1, 1).quaryList();
        assertEquals(1, page.size());
        assertEquals("a", page.get(0).name);
        assertEquals(true, page.get(0).done);
        // Booleans are stored as 1/0, so a filter on them compares with 0, not 'false'.
        assertEquals(2, db.quary(Item.class).where(Where.b("done", "=", 0)).quaryList().size());
        assertEquals(0, db.quary(Item.class).where(Where.b("done", "=", "false")).quaryList().size());

        // quary() returns a single row; sorting descending by id yields c, whose id is 3.
        Item c = db.quary(Item.class).orderBy("id", true).quary();
        assertEquals("3", c.id);
        c.name = "c2";
        c.ownerId = 9;
        // Only the named column is written: name becomes c2 while ownerId stays 2, even though the
        // object holds 9.
        db.update(c, "name");
        // quaryById accepts the id as an int here and as a String below.
        Item updated = db.quaryById(Item.class, 3);
        assertEquals("c2", updated.name);
        assertEquals(2, updated.ownerId);
        HashMap<String, Object> values = new HashMap<>();
        values.put("done", true);
        // A map update sets done on every row that matches the where clause, here only c.
        db.update(Item.class, Where.b("ownerId", "=", 2), values);
        assertEquals(true, db.quaryById(Item.class, "3").done);

        // Where.be compares two columns, which pairs each item with the owner whose key equals its
        // ownerId; owner 1 matches a (id 2) and b, while c has owner 2 and no Owner row.
        List<OwnedItem> owned = db.viewQuary(OwnedItem.class)
                .where(Where.be("Item.ownerId", "=", "Owner.ownerKey")).orderBy("Item.name").quaryList();
        assertEquals(2, owned.size());
        assertEquals("a", owned.get(0).item.name);
        assertEquals("2", owned.get(0).item.id);
        assertEquals("Ann", owned.get(0).ownerName);
        assertEquals("b", owned.get(1).item.name);

        db.delete(updated);
        assertNull(db.quaryById(Item.class, 3));
        // A delete with a where clause returns the number of rows removed, 2 for a and b; the list
        // afterwards is empty, not null, because the table exists.
        assertEquals(2, db.delete(Item.class, Where.b("ownerId", "=", 1)));
        assertEquals(new ArrayList<Item>(), db.quary(Item.class).quaryList());
    }

    @Test
    public void autoIncrementStringIdIsAssignedBySQLite() {
        Record first = new Record();
        // The preset id is dropped: both inserts of the same object add rows, numbered 1 and 2 by
        // SQLite.
        first.id = "ignored";
        first.note = "x";
        db.insert(first);
        db.insert(first);
        List<Record> records = db.quary(Record.class).orderBy("id").quaryList();
        assertEquals("1", records.get(0).id);
        assertEquals("2", records.get(1).id);
        db.deleteById(Record.class, "1");
        // Deleting with only the class empties the table, and quary() then finds no row and
        // returns null.
        db.delete(Record.class);
        assertNull(db.quary(Record.class).quary());
    }

    @Test
    public void missingTableGivesNullOrZero() {
        // A table never created gives null lists and null rows, not empty ones, and a delete count
        // of 0.
        assertNull(db.quary(Ghost.class).quaryList());
        assertNull(db.quary(Ghost.class).quary());
        assertEquals(0, db.delete(Ghost.class, null));
        assertNull(db.viewQuary(GhostView.class).quaryList());
    }

    @Test
    public void upgradeListenerRunsOnlyWhenStoredVersionDiffersFromNonZero() {
        final List<Integer> calls = new ArrayList<>();
        DatabaseConfig.OnSQLiteUpgradeListener listener = new DatabaseConfig.OnSQLiteUpgradeListener() {
            @Override
            public void onUpgrade(BaseDatabase database, int oldVersion, int newVersion) {
                calls.add(oldVersion);
                calls.add(newVersion);
            }
        };
        // setUp opened test.db at 1, so reopening at 2 calls the listener with 1 and 2. The second
        // open at 2 finds 2 stored and calls nothing, and fresh.db has no stored version (0), so
        // creating it calls nothing either.
        init("test.db", 2, listener);
        init("test.db", 2, listener);
        init("fresh.db", 2, listener);
        assertEquals(Arrays.asList(1, 2), calls);
    }
}
