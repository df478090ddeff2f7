package obtator.jfix;

/**
 * Reply to a test request to signal that all is A-OK.
 *
 */
public class HeartBeat extends FixMessage {
	private final String testReqId;

	public HeartBeat(String testReqId) {
		super(MsgTypes.HEARTBEAT_TYPE);
		this.testReqId = testReqId;
	}
	@Override
	public String toString() {
		return "HeartBeat " + testReqId;
	}

	@Override
	public void writeBody(StringBuffer sb) {
		// A null id omits tag 112. An empty id is also dropped by appendField.
		if (testReqId != null) {
			FixMessage.appendField(sb, FixMessage.TAG_TEST_REQ_ID, testReqId);
		}
	}
}
