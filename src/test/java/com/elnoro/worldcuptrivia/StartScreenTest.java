package com.elnoro.worldcuptrivia;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartScreenTest extends AppTest
{
    @Test
    public void opensFromLauncherWithPointsAndLevel()
    {
        setInt(R.string.PRF_TOTAL_SCORE, 1500);
        setInt(R.string.PRF_RECORD, 500);
        StartActivity a = launch();
        assertEquals("1.5K points ( 500 )", text(a, R.id.id_start_points));
        assertEquals("Beginner", text(a, R.id.id_start_level_txt));
        assertTrue(context().getDatabasePath("worldcupdb.db").exists());
    }
}
