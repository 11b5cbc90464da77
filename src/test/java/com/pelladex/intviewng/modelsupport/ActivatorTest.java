package com.pelladex.intviewng.modelsupport;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.pelladex.intviewng.modelsupport.example.HostTest;

import org.junit.jupiter.api.Test;

class ActivatorTest extends HostTest {

	@Test
	void startTakesTheRegisteredDbManagerAndStopDropsIt() throws Exception {
		assertSame(host.dbManager, Activator.getDefault().getDbManager());
		host.stop();
		assertNull(Activator.getDefault());
	}
}
