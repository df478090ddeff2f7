package obtator.jutils;

import java.awt.Component;

/** Empty, concrete {@link Component}. */
final class ComponentStub extends Component
{
	// intentionally left blank
}
