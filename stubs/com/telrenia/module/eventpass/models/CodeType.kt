// Stand-in for the vendor PT SDK eventpass module's scanned code type (not available here).
package com.telrenia.module.eventpass.models

enum class CodeType { QR, BARCODE }
