// Stand-in for Crashlytics' analytics event logger over the connector.
package events

class ListenerAdapter(val connector: analytics.Connector)
