package obtator.jfix;

/**
 * Test request message; answered by a HeartBeat with the same id.
 *
 */
public class TestRequest extends FixMessage {
	private final String testReqId;

	public TestRequest(String testReqId) {
		super(MsgTypes.TEST_REQUEST_TYPE);
		this.testReqId = testReqId;
	}
	@Override
	public String toString() {
		return "TestRequest " + testReqId; 
	}

	@Override
	public void writeBody(StringBuffer sb) {
		FixMessage.appendField(sb, FixMessage.TAG_TEST_REQ_ID, testReqId);
	}
	
	/**
	 * @return A canned response message ACKing the request
	 */
	public HeartBeat toHeartBeat() {
		// The heartbeat carries the same test request id, so the reply can be matched to this
		// request.
		return new HeartBeat(testReqId);
	}
}
