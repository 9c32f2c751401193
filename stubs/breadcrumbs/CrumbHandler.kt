// Stand-in for Crashlytics' breadcrumb handler.
package breadcrumbs

interface CrumbHandler
