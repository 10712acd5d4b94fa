// Stand-in for ActionBar-PullToRefresh's Options: not the real library; a small working replacement
// written from its callers.
package uk.co.senab.actionbarpulltorefresh.library;

public class Options {

	HeaderTransformer headerTransformer;

	public static Options create() {
		return new Options();
	}

	public Options headerTransformer(HeaderTransformer transformer) {
		headerTransformer = transformer;
		return this;
	}

	public Options build() {
		return this;
	}
}
