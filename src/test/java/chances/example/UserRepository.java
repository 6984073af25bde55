/*
 * Spring Data CRUD and paging repository for User, keyed by a Long id.
 */
package chances.example;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserRepository extends JpaRepository<User, Long> {
}
