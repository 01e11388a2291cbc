// Stand-in for the host application's enum ProductType.
package unnamed

enum class ProductType { PRO }
