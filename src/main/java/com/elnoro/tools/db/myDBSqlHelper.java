/*
 * Reads World Cup data from an SQLite file whose tables onCreate never creates: teams with a group
 * number, stadiums, and one player table per team. Each row carries NUMBER_OF_LOCALS name columns,
 * which are copied into the matching inner holder class. Every query method opens the database,
 * walks its cursor into a list or a single object, and closes both cursor and database before
 * returning, so no handle is shared between calls. GetGroupFromList splits a list from GetTeams by
 * group in memory, and GetRandomPlayer counts rows through fetchRowsCount to bound its random
 * pick.
 */
package com.elnoro.tools.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class myDBSqlHelper extends SQLiteOpenHelper
{

    // ###############_______CONSTANTS_______##############
    public final static int NUMBER_OF_GROUPS = 8;
    /**
     * Number of localized name columns per row; each holder array has this length, and each reader
     * copies exactly this many columns after the fixed ones.
     */
    public final static int NUMBER_OF_LOCALS = 10;
    public final static int NUMBER_OF_TEAMS = 32;
    public final static int NUMBER_OF_TEAMS_IN_GROUP = 4;
    public final static String EMPTY_CELL = "null";

    // ###############_______DB VARIABLE_______##############
    static final String DATABASE_NAME = "worldcupdb.db";
    private static final int SCHEMA_VERSION = 1;
    private static final String TEAMS_TABLE = "teams";
    private static final String STADIUMS_TABLE = "stadiums";

    /**
     * Column positions in the teams table are id, then group, then the first name column, so name
     * j sits in column TEAM_NAME + j (j = 9 reads column 11).
     */
    private static final int TEAM_ID = 0;
    private static final int TEAM_GROUP = 1;
    private static final int TEAM_NAME = 2;

    private static final int STADIUM_ID = 0;
    private static final int STADIUM_NAME = 1;

    /**
     * Prefix only: a player table is named by appending the team id, so id 5 gives table team5.
     */
    private static final String PLAYERS_TABLE = "team";
    private static final int PLAYER_ID = 0;
    private static final int PLAYER_POS = 1;
    private static final int PLAYER_NAME = 2;

    // ###############_______DB CLASSES_______##############
    public class db_team
    {
        public int idx = 0;
        public int iGroup = 0;
        public String[] saTeamName = new String[NUMBER_OF_LOCALS];
    }

    public class db_stadium
    {
        public int idx = 0;
        public String[] saName = new String[NUMBER_OF_LOCALS];
    }

    public class db_player
    {
        /**
         * Not read from the row; the reader sets it to the team id that chose the table.
         */
        public int team_idx = 0;
        public int idx = 0;
        public int iPos = 0;
        public String[] saPlayerName = new String[NUMBER_OF_LOCALS];
    }

    public myDBSqlHelper(Context c)
    {
        super(c, DATABASE_NAME, null, SCHEMA_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * Counts through a compiled statement and narrows the long result to int.
     */
    public int fetchRowsCount(String sTable)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM " + sTable;
        SQLiteStatement statement = db.compileStatement(sql);
        long count = statement.simpleQueryForLong();
        statement.close();
        db.close();

        return (int) count;
    }

    /**
     * Group 0 reads the first NUMBER_OF_TEAMS rows in table order; any other value keeps only rows
     * whose _group equals it.
     */
    public List<db_team> GetTeams(int group)
    {
        db_team dt = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        if (group == 0)
            sql = "SELECT * FROM " + TEAMS_TABLE + " limit "
                    + Integer.toString(NUMBER_OF_TEAMS);
        else
            sql = "SELECT * FROM " + TEAMS_TABLE + " WHERE _group = '"
                    + Integer.toString(group) + "'";
        Cursor c = db.rawQuery(sql, null);

        List<db_team> teams = new ArrayList<db_team>(c.getCount());

        // The cursor starts before the first row, so the i-th moveToNext lands on row i; getCount
        // bounds the loop, not the move's return value.
        for (int i = 0; i < c.getCount(); i++)
        {
            c.moveToNext();

            dt = new db_team();
            dt.idx = c.getInt(TEAM_ID);

            for (int j = 0; j < NUMBER_OF_LOCALS; j++)
                dt.saTeamName[j] = c.getString(j + TEAM_NAME);
            dt.iGroup = c.getInt(TEAM_GROUP);
            teams.add(dt);
        }
        c.close();
        db.close();
        return teams;
    }

    // Moves the teams of the given group out of the list and returns them
    public List<db_team> GetGroupFromList(List<db_team> teams, int group)
    {
        List<db_team> res = new ArrayList<db_team>(NUMBER_OF_TEAMS_IN_GROUP);
        int size = teams.size();

        // Walking from the end stops a removal from shifting entries not yet visited, and the
        // result comes out in reverse list order: [A(1), B(2), C(1)] with group 1 returns [C, A]
        // and leaves [B] in teams.
        for (int i = size - 1; i >= 0; i--)
        {
            if (teams.get(i).iGroup == group)
            {
                res.add(teams.get(i));
                teams.remove(i);
            }
        }

        return res;
    }

    public db_team GetRandomTeam()
    {
        db_team dt = null;

        Random rand = new Random();
        // Picks an id from 1 to NUMBER_OF_TEAMS; if no row has that _id, the method returns null.
        int value = rand.nextInt(NUMBER_OF_TEAMS) + 1;

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + TEAMS_TABLE + " WHERE _id = '"
                + Integer.toString(value) + "'";
        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0)
        {
            dt = new db_team();
            c.moveToFirst();

            dt.idx = c.getInt(TEAM_ID);

            for (int j = 0; j < NUMBER_OF_LOCALS; j++)
                dt.saTeamName[j] = c.getString(j + TEAM_NAME);
            dt.iGroup = c.getInt(TEAM_GROUP);
        }

        c.close();
        db.close();
        return dt;
    }

    /**
     * Counts rows in team<id> first, so the random _id falls in 1..count. The table must hold at
     * least one row, because nextInt needs a positive bound. An id in that range with no matching
     * row returns null.
     */
    public db_player GetRandomPlayer(int id)
    {
        db_player dp = null;
        String sTable = PLAYERS_TABLE + Integer.toString(id);
        // fetchRowsCount closes the database it opened, so getReadableDatabase below opens it
        // again.
        int count = fetchRowsCount(sTable);

        Random rand = new Random();
        int value = rand.nextInt(count) + 1;

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + sTable + " WHERE _id = '"
                + Integer.toString(value) + "'";
        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0)
        {
            dp = new db_player();
            c.moveToFirst();

            dp.idx = c.getInt(PLAYER_ID);
            dp.iPos = c.getInt(PLAYER_POS);

            for (int j = 0; j < NUMBER_OF_LOCALS; j++)
                dp.saPlayerName[j] = c.getString(j + PLAYER_NAME);

            dp.team_idx = id;
        }

        c.close();
        db.close();
        return dp;
    }

    /**
     * iPos 0 returns every player of the team; any other value filters on _pos. Each player gets
     * teamIdx, since the row itself is not read for it.
     */
    public List<db_player> GetPlayers(int teamIdx, int iPos)
    {
        String sTable = PLAYERS_TABLE + Integer.toString(teamIdx);
        String sql;
        SQLiteDatabase db = this.getReadableDatabase();
        if (iPos == 0)
            sql = "SELECT * FROM " + sTable;
        else
            sql = "SELECT * FROM " + sTable + " WHERE _pos = '"
                    + Integer.toString(iPos) + "'";
        Cursor c = db.rawQuery(sql, null);

        List<db_player> players = new ArrayList<db_player>(c.getCount());

        for (int i = 0; i < c.getCount(); i++)
        {
            c.moveToNext();

            db_player dp = new db_player();
            dp.idx = c.getInt(PLAYER_ID);
            dp.iPos = c.getInt(PLAYER_POS);

            for (int j = 0; j < NUMBER_OF_LOCALS; j++)
                dp.saPlayerName[j] = c.getString(j + PLAYER_NAME);
            dp.team_idx = teamIdx;

            players.add(dp);
        }
        c.close();
        db.close();
        return players;
    }

    public List<db_stadium> GetStadiums()
    {
        db_stadium ds = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + STADIUMS_TABLE;
        Cursor c = db.rawQuery(sql, null);

        List<db_stadium> stadiums = new ArrayList<db_stadium>(c.getCount());

        for (int i = 0; i < c.getCount(); i++)
        {
            c.moveToNext();

            ds = new db_stadium();
            ds.idx = c.getInt(STADIUM_ID);

            for (int j = 0; j < NUMBER_OF_LOCALS; j++)
                ds.saName[j] = c.getString(j + STADIUM_NAME);

            stadiums.add(ds);
        }
        c.close();
        db.close();
        return stadiums;
    }
}
