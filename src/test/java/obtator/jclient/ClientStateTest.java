package obtator.jclient;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ClientStateTest {

	@Test
	void noticeIsShownOnceAcrossSaves() {
		ClientState state = ClientState.parse(null);
		assertTrue(state.isNoticeRequired());
		state.markSecondFactorShown();
		assertFalse(state.isNoticeRequired());
		assertFalse(ClientState.parse(state.serialize()).isNoticeRequired());
	}

	@Test
	void onlyAChangedStateOfAnOnlineSessionIsSaved() {
		ClientState state = new ClientState();
		state.markSecondFactorShown();
		assertFalse(state.isAvailable());
		state.setOnline(true);
		assertTrue(state.isAvailable() && state.isValid() && state.hasAdInfo());
		state.setModified(false);
		assertFalse(state.hasAdInfo());
		assertFalse(ClientState.DEFAULT.isValid());
	}

	@Test
	void secondFactorAndDismissal() {
		ClientState state = new ClientState();
		state.apply(ClientState.SMS_AUTHENTICATION);
		assertTrue(state.isSecondFactorRequired());
		assertFalse(state.isNoticeRequired());
		state.apply(ClientState.DISMISSED);
		assertFalse(state.isSecondFactorRequired());
	}
}
