/*
 * Creates the compliance checker to use for the current regulation.
 */
package app.compliance

import com.ixtenix.compliance.api.ComplianceChecker

interface ComplianceCheckerFactory {
    fun createChecker(): ComplianceChecker
}
